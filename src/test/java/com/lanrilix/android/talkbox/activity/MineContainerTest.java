package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.PopupWindow;

import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.util.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MineContainerTest extends TabsTestCase {

	@Test
	public void myTopicsDeleteOnLongPressRepliesFollowTimeFilter() throws Exception {
		post(AppContext.imei, "我的话题");
		reply(AppContext.imei, post(OTHER, "他的话题"), "回复一");
		MineContainer mine = open(R.id.mine_tab, MineContainer.class);
		View create = mine.findViewById(R.id.create);
		View time = mine.findViewById(R.id.time);

		mine.findViewById(R.id.mine_tab).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.line_middle).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.line_left).getVisibility());
		MyListView list = (MyListView) child(mine, MineTopicAcitivty.class).findViewById(R.id.mylistview);
		waitFor(() -> list.getCount() == 2);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getCount() == 1);
		assertEquals(mine.getString(R.string.delete_topic_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(1, new JSONObject(send(AppContext.imei, new GetTopicsRequest(2, 40))).getInt("resultCode"));

		mine.findViewById(R.id.reply_tab).performClick();
		assertEquals(View.VISIBLE, time.getVisibility());
		assertEquals(View.GONE, create.getVisibility());
		MyReplyTopicListActivity replied = child(mine, MyReplyTopicListActivity.class);
		MyListView replies = (MyListView) replied.findViewById(R.id.mylistview);
		waitFor(() -> replies.getCount() == 2);
		scrollToEnd(replied, replies);
		replies.onRefresh();
		answered(replied);
		scrollToEnd(replied, replies);
		answered(replied);
		assertEquals(2, replies.getCount());
		reply(AppContext.imei, post(OTHER, "又一个"), "回复二");
		time.performClick();
		PopupWindow popup = shadowOf(mine.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.week).performClick();
		waitFor(() -> replies.getCount() == 3);
		assertFalse(popup.isShowing());
		mine.findViewById(R.id.notif_tab).performClick();
		create.performClick();
		assertEquals(CreateTopicActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}
}
