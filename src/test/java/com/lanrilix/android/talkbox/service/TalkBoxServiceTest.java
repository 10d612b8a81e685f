package com.lanrilix.android.talkbox.service;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.activity.TabsTestCase;
import com.lanrilix.android.util.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TalkBoxServiceTest extends TabsTestCase {

	@Test
	public void pollFillsMessagesAndBadge() throws Exception {
		String topic = post(AppContext.imei, "我的话题");
		reply(OTHER, topic, "第一条");
		reply(OTHER, topic, "第二条");
		TextView badge = (TextView) start().findViewById(R.id.badge);
		assertEquals(View.GONE, badge.getVisibility());
		Robolectric.buildService(TalkBoxService.class).create();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
	}
}
