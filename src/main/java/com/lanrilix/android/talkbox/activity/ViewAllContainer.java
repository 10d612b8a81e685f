/*
 * Shows one user's topic list under a title built from the user's nickname. It reads a User from
 * the "data" extra, starts ViewAllTopicActivity inside this group, and fills the container with
 * that activity's view.
 */
package com.lanrilix.android.talkbox.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.model.User;
import com.lanrilix.android.talkbox.R;

public class ViewAllContainer extends ActivityGroup {
	private LinearLayout container;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_topic_activity);
		container = (LinearLayout) findViewById(R.id.all_container);
		title = (TextView) findViewById(R.id.title);
		// The "data" extra is required; without a User, reading user.nickName throws.
		User user = (User) this.getIntent().getSerializableExtra("data");
		title.setText(user.nickName + getString(R.string.topic_list));
		Intent intent = new Intent(getApplicationContext(), ViewAllTopicActivity.class);
		// The user's id travels as "imei", and TYPE_BY_ID selects the per-user list.
		intent.putExtra("imei", user.id);
		intent.putExtra("data", GetTopicsRequest.TYPE_BY_ID);
		View subView = getLocalActivityManager().startActivity(ViewAllTopicActivity.class.getName(), intent)
				.getDecorView();
		container.addView(subView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Takes a View so it can serve as a click handler, and finishes this group.
	 */
	public void onBack(View view) {
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A topic opened from the list comes back here, and a RESULT_OK reloads the list.
		TopicsListContainer.refreshShown(this, resultCode);
	}
}
