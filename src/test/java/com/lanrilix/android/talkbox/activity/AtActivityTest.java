/*
 * Tests replying to another device's reply through AtActivity. TA posts a topic and a reply, and
 * the test opens the topic and clicks the at button on the list's row 1. It answers in AtActivity
 * and checks that row 2 shows the from, reply and to hints instead of a nickname.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanrilix.android.talkbox.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AtActivityTest extends TopicsTestCase {

	@Test
	public void atReplyShowsFromAtTo() {
		post(TA, "his topic");
		// Replies to topic id "1", which has to be the id of the topic just posted.
		reply(TA, "1", "his reply");
		ViewTopicActivity view = open(hot(1), 0, 1);
		list(view).getChildAt(1).findViewById(R.id.at).performClick();
		Intent intent = shadowOf(view).getNextStartedActivity();
		AtActivity at = Robolectric.buildActivity(AtActivity.class, intent).setup().get();
		assertEquals("@ta1", text(at.getWindow().getDecorView(), R.id.title));
		answer(at, view, intent, "to you");
		View row = list(view).getChildAt(2);
		assertEquals(View.GONE, row.findViewById(R.id.nick_name).getVisibility());
		// The three hint views joined must read exactly "我@ta1:".
		assertEquals("我@ta1:", text(row, R.id.at_hint_from) + text(row, R.id.at_hint_reply) + text(row, R.id.at_hint_to));
		assertEquals("to you", text(row, R.id.reply_content));
	}
}
