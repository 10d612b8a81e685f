/*
 * A topic list screen that adds nothing to TopicListActivity.
 */
package com.lanrilix.android.talkbox.activity;

import android.os.Bundle;

public class MyReplyTopicAcitivty extends TopicListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
