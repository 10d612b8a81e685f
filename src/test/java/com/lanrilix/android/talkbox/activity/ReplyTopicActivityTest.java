package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.lanrilix.android.Audio.MediarecoderActivity;
import com.lanrilix.android.talkbox.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReplyTopicActivityTest extends TopicsTestCase {

	@Test
	public void replyReturnsToTopicRecordAndEmotionOpen() {
		post(TA, "his topic");
		ViewTopicActivity view = open(hot(1), 0, 0);
		view.findViewById(R.id.reply).performClick();
		Intent intent = shadowOf(view).getNextStartedActivity();
		ReplyTopicActivity reply = Robolectric.buildActivity(ReplyTopicActivity.class, intent).setup().get();
		assertEquals("回复：ta1", text(reply.getWindow().getDecorView(), R.id.title));
		reply.findViewById(R.id.record).performClick();
		assertEquals(MediarecoderActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
		reply.findViewById(R.id.add_emotion).performClick();
		Intent emotions = shadowOf(reply).getNextStartedActivity();
		EmotionPickActivity pick = Robolectric.buildActivity(EmotionPickActivity.class, emotions).setup().get();
		GridView grid = (GridView) pick.findViewById(R.id.emotion_grid_view);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(R.drawable.emotion_3, shadowOf(pick).getResultIntent().getIntExtra("data", 0));
		answer(reply, view, intent, "my answer & yours");
		assertEquals(2, list(view).getCount());
		assertEquals("my answer & yours", text(list(view).getChildAt(1), R.id.reply_content));
		assertEquals("我", text(list(view).getChildAt(1), R.id.nick_name));
	}
}
