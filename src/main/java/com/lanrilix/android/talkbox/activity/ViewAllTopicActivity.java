/*
 * Runs TopicListActivity unchanged under its own class, the one ViewAllContainer hosts.
 */
package com.lanrilix.android.talkbox.activity;

import android.os.Bundle;

public class ViewAllTopicActivity extends TopicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
