/*
 * Tests CreateTopicActivity three ways, each time built from the same intent the topics screen
 * starts. Text that is too short is refused, and longer text is sent and then read back from the
 * server. A recorded clip can be attached, removed and attached again before a voice topic is
 * sent. With an unsent draft, back asks for confirmation before finishing.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrilix.android.logic.http.impl.GetTopicsRequest;
import com.lanrilix.android.talkbox.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CreateTopicActivityTest extends TopicsTestCase {

	@Test
	public void textThenVoiceTopicDraftAsksOnBack() throws Exception {
		// The topics screen is the parent of the hot list page, and its create button starts
		// CreateTopicActivity.
		Activity topics = hot(0).getParent();
		topics.findViewById(R.id.create).performClick();
		Intent intent = shadowOf(topics).getNextStartedActivity();
		CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
		EditText content = (EditText) create.findViewById(R.id.edit_topic_content);
		content.setText("abc");
		create.findViewById(R.id.create_topic).performClick();
		assertEquals(create.getString(R.string.content_short), content.getError().toString());
		// The & and = must reach the server intact, so they are not taken as separate form fields.
		content.setText("text & topic=1");
		send(create);
		assertTrue(topics().contains("\"topicContent\":\"text & topic=1\""));

		CreateTopicActivity voice = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
		voice.findViewById(R.id.record).performClick();
		Intent record = shadowOf(voice).getNextStartedActivity();
		File clip = File.createTempFile("clip", ".wav");
		Files.write(clip.toPath(), new byte[] { 1, 2 });
		// The result the record screen would return: the clip's path and duration 3, which the
		// server later lists as range 3.
		Intent recorded = new Intent().putExtra("path", clip.getPath()).putExtra("duration", 3);
		// Delivered against the record intent, so the result reaches the request that started
		// recording.
		shadowOf(voice).receiveResult(record, 0, recorded);
		assertEquals(View.VISIBLE, voice.findViewById(R.id.play).getVisibility());
		// Deleting hides the play button; the same result is delivered again so the clip is
		// attached for sending.
		voice.findViewById(R.id.delete).performClick();
		assertEquals(View.GONE, voice.findViewById(R.id.play).getVisibility());
		shadowOf(voice).receiveResult(record, 0, recorded);
		((EditText) voice.findViewById(R.id.edit_topic_content)).setText("voice topic");
		send(voice);
		assertTrue(topics().matches(".*\"topicContent\":\"voice topic\".*\"topicType\":1.*\"range\":3.*"));

		CreateTopicActivity draft = Robolectric.buildActivity(CreateTopicActivity.class, intent).setup().get();
		((EditText) draft.findViewById(R.id.edit_topic_content)).setText("draft");
		// With unsent text, back shows a warning dialog and leaves the activity open.
		draft.onBack(null);
		assertFalse(draft.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(draft.getString(R.string.edit_back_warning), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(draft.isFinishing());
	}

	private static void send(CreateTopicActivity create) {
		create.findViewById(R.id.create_topic).performClick();
		// Sending finishes the page after its animation, so host time has to pass.
		animate(create::isFinishing);
	}

	private static String topics() {
		// Reads the topics as ME, straight from the server rather than from the app's lists.
		return send(ME, new GetTopicsRequest(0, 40));
	}
}
