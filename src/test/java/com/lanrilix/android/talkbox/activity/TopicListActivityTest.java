package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrilix.android.logic.http.impl.GetTopicByIdRequest;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;

import org.junit.Test;

public class TopicListActivityTest extends TopicsTestCase {

	@Test
	public void tapOpensTopicCountingOthersVisits() {
		post(TA, "his topic");
		post(ME, "my topic");
		TopicListActivity hot = hot(2);
		ListView rows = list(hot);
		assertEquals("我", ((TextView) rows.getChildAt(1).findViewById(R.id.nick_name)).getText().toString());
		rows.performItemClick(null, 2, 0);
		Intent intent = shadowOf(hot).getNextStartedActivity();
		assertEquals(ViewTopicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("his topic", ((Topic) intent.getSerializableExtra("data")).content);
		assertFalse(intent.getBooleanExtra("mine", false));
		waitFor(() -> visits("1").equals("1"));
		rows.performItemClick(null, 1, 0);
		assertTrue(shadowOf(hot).getNextStartedActivity().getBooleanExtra("mine", false));
		ActivityGroup topics = (ActivityGroup) hot.getParent();
		topics.findViewById(R.id.new_tab).performClick();
		assertEquals(View.VISIBLE, topics.findViewById(R.id.line_right).getVisibility());
		assertEquals(View.GONE, topics.findViewById(R.id.line_left).getVisibility());
		TopicListActivity latest = (TopicListActivity) topics.getLocalActivityManager().getCurrentActivity();
		assertEquals(0, latest.getIntent().getIntExtra("data", -1));
		post(TA, "newest topic");
		topics.findViewById(R.id.refresh).performClick();
		waitFor(() -> list(latest).getCount() == 4);
		assertEquals("newest topic", ((Topic) list(latest).getItemAtPosition(1)).content);
		assertEquals(3, list(hot).getCount());
	}

	@Test
	public void endLoadsNextPagePullReplacesRows() {
		for (int i = 0; i < 41; i++) {
			post(TA, "topic " + i);
		}
		TopicListActivity hot = hot(40);
		MyListView rows = (MyListView) list(hot);
		scrollToEnd(hot, rows);
		waitFor(() -> rows.getCount() == 42);
		assertEquals("topic 0", ((Topic) rows.getItemAtPosition(41)).content);
		post(TA, "pulled topic");
		hot.onScroll(rows, 0, 11, 42);
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		assertEquals(MyListView.REFRESHING, rows.getState());
		waitFor(() -> rows.getState() == MyListView.DONE);
		assertEquals(41, rows.getCount());
		assertEquals("pulled topic", ((Topic) rows.getItemAtPosition(1)).content);
	}

	@Test
	public void failedPageComesAgainPendingPageOutlivesPull() throws Exception {
		for (int i = 0; i < 41; i++) {
			post(TA, "topic " + i);
		}
		TopicListActivity hot = hot(40);
		MyListView rows = (MyListView) list(hot);
		server.stop();
		scrollToEnd(hot, rows);
		answered(hot);
		pointAt(server.start());
		scrollToEnd(hot, rows);
		rows.onRefresh();
		waitFor(() -> rows.getCount() == 42);
		assertEquals("topic 0", ((Topic) rows.getItemAtPosition(41)).content);
		scrollToEnd(hot, rows);
		answered(hot);
		assertEquals(42, rows.getCount());
	}

	private static String visits(String topicId) {
		GetTopicByIdRequest request = new GetTopicByIdRequest();
		request.setTopicId(topicId);
		return send(ME, request).replaceAll(".*\"visitCount\":(\\d+).*", "$1");
	}
}
