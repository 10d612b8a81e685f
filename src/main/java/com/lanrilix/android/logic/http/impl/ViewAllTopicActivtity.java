/*
 * Topic list screen that adds nothing to TopicListActivity; onCreate only passes the saved state
 * up.
 */
package com.lanrilix.android.logic.http.impl;

import android.os.Bundle;

import com.lanrilix.android.talkbox.activity.TopicListActivity;

public class ViewAllTopicActivtity extends TopicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
