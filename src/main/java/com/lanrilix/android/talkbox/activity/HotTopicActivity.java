/*
 * Shows the topic list exactly as TopicListActivity does, adding no behavior of its own.
 */
package com.lanrilix.android.talkbox.activity;

import android.os.Bundle;

public class HotTopicActivity extends TopicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
