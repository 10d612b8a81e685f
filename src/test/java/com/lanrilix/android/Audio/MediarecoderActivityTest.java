/*
 * Reaches the recording screen through CreateTopicActivity's record button and advances the main
 * looper by hand. The screen shows a prompt, a running animation and the ready view, and at two
 * seconds switches to recording with a live MediaRecorder. Finishing returns the output path and
 * recorded seconds, which the create screen accepts. The second test checks that an early finish
 * or back leaves no recorder running.
 */
package com.lanrilix.android.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.activity.CreateTopicActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediarecoderActivityTest {

	@Test
	public void recordsAfterTwoSecondsReturnsPathAndDuration() throws Exception {
		CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
		create.findViewById(R.id.record).performClick();
		Intent intent = shadowOf(create).getNextStartedActivity();
		// The started intent is reused, so the recorder screen receives exactly the extras the
		// create screen set.
		MediarecoderActivity recorder = Robolectric.buildActivity(MediarecoderActivity.class, intent).setup().get();
		assertEquals(recorder.getString(R.string.pointout), text(recorder));
		assertTrue(((AnimationDrawable) recorder.findViewById(R.id.imageview1).getBackground()).isRunning());
		idle(1900);
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.ready).getVisibility());
		// These 100 ms reach the two-second mark, where the ready view hides, the record view and
		// the recording prompt appear, and the recorder starts.
		idle(100);
		assertEquals(View.GONE, recorder.findViewById(R.id.ready).getVisibility());
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.record).getVisibility());
		assertEquals(recorder.getString(R.string.msg), text(recorder));
		ShadowMediaRecorder mic = shadowOf(mic(recorder));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
		// The recorder times itself by the wall clock.
		Thread.sleep(1100);
		recorder.findViewById(R.id.button1).performClick();
		assertTrue(recorder.isFinishing());
		Intent result = shadowOf(recorder).getResultIntent();
		assertEquals(mic.getOutputPath(), result.getStringExtra("path"));
		// About 1.1 s of wall-clock recording reads back as 1, so the duration is in whole
		// seconds.
		assertEquals(1, result.getIntExtra("duration", 0));
		// Feeding the result back to the create screen makes its play view visible.
		shadowOf(create).receiveResult(intent, shadowOf(recorder).getResultCode(), result);
		assertEquals(View.VISIBLE, create.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void finishBeforeTwoSecondsOrBackLeavesMicOff() throws Exception {
		CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
		create.findViewById(R.id.record).performClick();
		Intent intent = shadowOf(create).getNextStartedActivity();
		MediarecoderActivity early = Robolectric.buildActivity(MediarecoderActivity.class, intent).setup().get();
		early.findViewById(R.id.button1).performClick();
		assertEquals(0, shadowOf(early).getResultIntent().getIntExtra("duration", -1));
		// Passing the two-second mark after the early finish must still create no recorder.
		idle(2100);
		assertNull(mic(early));
		MediarecoderActivity back = Robolectric.buildActivity(MediarecoderActivity.class, intent).setup().get();
		idle(2000);
		ShadowMediaRecorder mic = shadowOf(mic(back));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		back.onBackPressed();
		assertTrue(back.isFinishing());
		// Back while recording must take the recorder out of the recording state.
		assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
	}

	/** The MediaRecorder the screen's AudioRecord holds; null until a recording starts. */
	private static MediaRecorder mic(MediarecoderActivity recorder) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "record"), "mRecorder");
	}

	private static String text(MediarecoderActivity recorder) {
		return ((android.widget.TextView) recorder.findViewById(R.id.text)).getText().toString();
	}

	private static void idle(long ms) {
		// Moves the main looper's clock forward and runs whatever was scheduled to fall due within
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
