/*
 * Sends feedback from the More tab. Three characters are refused as too short. Longer text is
 * sent, plays the send sound, finishes the page, and appears in the server's feedbacks list.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.lanrilix.android.talkbox.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class FeedBackTest extends TabsTestCase {

	@Test
	public void shortIdeaRefusedLongerOneSentWithSound() {
		List<ShadowMediaPlayer> played = new ArrayList<>();
		MoreActivity more = open(R.id.more_tab, MoreActivity.class);
		more.findViewById(R.id.feedback).performClick();
		FeedBack feedback = Robolectric.buildActivity(FeedBack.class, shadowOf(more).getNextStartedActivity()).setup().get();
		EditText edit = (EditText) feedback.findViewById(R.id.edit_idea_content);
		edit.setText("太短了");
		feedback.findViewById(R.id.commit_idea).performClick();
		assertEquals(feedback.getString(R.string.content_short), edit.getError().toString());
		// The listener is set after the refused attempt, so that attempt adds nothing to played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		edit.setText("很好用 & 好看");
		feedback.findViewById(R.id.commit_idea).performClick();
		animate(feedback::isFinishing);
		assertEquals(R.raw.send, played.get(0).getSourceResId());
		// TalkServer's private feedbacks field; each entry is a String array with the text at
		// index 1.
		List<String[]> ideas = ReflectionHelpers.getField(server, "feedbacks");
		assertEquals("很好用 & 好看", ideas.get(0)[1]);
	}
}
