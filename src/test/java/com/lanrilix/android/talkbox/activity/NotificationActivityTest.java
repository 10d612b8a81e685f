package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrilix.android.model.NotificationItem;
import com.lanrilix.android.model.Topic;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class NotificationActivityTest extends TabsTestCase {

	@Test
	public void tapReadsRowDeleteSlidesOutLongPressClearsAll() throws Exception {
		String topic = post(AppContext.imei, "我的话题");
		for (String reply : new String[] { "一", "二", "三" }) {
			reply(OTHER, topic, reply);
		}
		NotificationActivity notif = child(open(R.id.mine_tab, MineContainer.class), NotificationActivity.class);
		MyListView list = (MyListView) notif.findViewById(R.id.mylistview);
		List<NotificationItem> items = ((TalkBoxApplication) notif.getApplication()).getMessage();
		TextView badge = (TextView) app.findViewById(R.id.badge);
		waitFor(() -> "3".equals(badge.getText().toString()));

		list.performItemClick(null, 2, 0);
		Intent[] opened = new Intent[1];
		waitFor(() -> items.size() == 2 && (opened[0] = shadowOf(notif).getNextStartedActivity()) != null);
		assertEquals("一", items.get(0).content);
		assertEquals("三", items.get(1).content);
		assertEquals(ViewTopicActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(topic, ((Topic) opened[0].getSerializableExtra("data")).id);

		list.getChildAt(1).findViewById(R.id.delete).performClick();
		animate(() -> "1".equals(badge.getText().toString()));
		list.onRefresh();
		waitFor(() -> list.getState() != MyListView.REFRESHING);
		assertEquals(1, items.size());
		assertEquals("三", items.get(0).content);

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> items.isEmpty() && badge.getVisibility() == View.GONE);
		assertEquals(1, list.getCount());
	}
}
