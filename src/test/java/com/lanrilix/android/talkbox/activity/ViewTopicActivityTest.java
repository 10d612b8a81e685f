package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.View;

import com.lanrilix.android.Audio.AudioRecord;
import com.lanrilix.android.logic.http.impl.CreateTopicRequest;
import com.lanrilix.android.logic.http.impl.GetTopicByIdRequest;
import com.lanrilix.android.model.User;
import com.lanrilix.android.talkbox.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class ViewTopicActivityTest extends TopicsTestCase {

	@Test
	public void likesReloadCountsReportOnceViewAll() {
		post(TA, "his topic");
		reply(TA, "1", "first reply");
		post(ME, "my topic");
		ViewTopicActivity view = open(hot(2), 0, 1);
		View header = list(view).getChildAt(0);
		assertEquals("话题：ta1", text(view.getWindow().getDecorView(), R.id.title));
		assertEquals("his topic", text(header, R.id.topic_content));
		assertEquals("1楼", text(list(view).getChildAt(1), R.id.floor));
		header.findViewById(R.id.like).performClick();
		waitFor(() -> text(header, R.id.like).equals("1"));
		assertEquals("1次访问", text(header, R.id.visit_count));
		header.findViewById(R.id.dislike).performClick();
		waitFor(() -> text(header, R.id.dislike).equals("1"));
		assertEquals(View.GONE, header.findViewById(R.id.delete).getVisibility());
		header.findViewById(R.id.report).performClick();
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("色情", shadowOf(reasons).getItems()[1].toString());
		shadowOf(reasons).clickOnItem(1);
		waitFor(() -> view.getString(R.string.report_point).equals(ShadowToast.getTextOfLatestToast()));
		header.findViewById(R.id.report).performClick();
		assertEquals(view.getString(R.string.re_report), ShadowToast.getTextOfLatestToast());
		assertEquals(reasons, ShadowAlertDialog.getLatestAlertDialog());
		header.findViewById(R.id.view).performClick();
		Intent intent = shadowOf(view).getNextStartedActivity();
		ViewAllContainer all = Robolectric.buildActivity(ViewAllContainer.class, intent).setup().get();
		assertEquals("ta1的话题", text(all.getWindow().getDecorView(), R.id.title));
		Activity his = all.getLocalActivityManager().getCurrentActivity();
		assertEquals(ViewAllTopicActivity.class, his.getClass());
		waitFor(() -> list(his).getCount() == 2);
		assertEquals("his topic", text(list(his).getChildAt(1), R.id.topic_content));
	}

	@Test
	public void ownTopicDeletesOnceOwnReplyHasNoAt() {
		post(TA, "his topic");
		post(ME, "my topic");
		reply(TA, "2", "his reply");
		reply(ME, "2", "my reply");
		TopicListActivity hot = hot(2);
		ViewTopicActivity view = open(hot, 0, 2);
		assertEquals(View.VISIBLE, list(view).getChildAt(1).findViewById(R.id.at).getVisibility());
		assertEquals(View.GONE, list(view).getChildAt(2).findViewById(R.id.at).getVisibility());
		assertEquals("我", text(list(view).getChildAt(2), R.id.nick_name));
		View header = list(view).getChildAt(0);
		assertEquals(View.GONE, header.findViewById(R.id.report).getVisibility());
		header.findViewById(R.id.delete).performClick();
		header.findViewById(R.id.delete).performClick();
		assertEquals(view.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());
		waitFor(view::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		GetTopicByIdRequest request = new GetTopicByIdRequest();
		request.setTopicId("2");
		assertEquals("{\"resultCode\":1}", send(ME, request));
		// The host's part: the system hands the result to the app's window, naming the group that
		// started the view; the window's ActivityGroup routes it there.
		Activity topics = hot.getParent();
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(topics, "mParent"), "dispatchActivityResult",
				ClassParameter.from(String.class, ReflectionHelpers.getField(topics, "mEmbeddedID")),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, null), ClassParameter.from(ComponentCaller.class, null),
				ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		idle(500);
		waitFor(() -> list(hot).getCount() == 2);
		assertEquals("his topic", text(list(hot).getChildAt(1), R.id.topic_content));
	}

	@Test
	public void topicDeletedFromViewAllLeavesItsList() {
		post(ME, "one");
		post(ME, "two");
		User me = ((TalkBoxApplication) RuntimeEnvironment.getApplication()).getMe();
		ViewAllContainer all = Robolectric.buildActivity(ViewAllContainer.class, new Intent().putExtra("data", me)).setup().get();
		Activity mine = all.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> list(mine).getCount() == 3);
		list(mine).performItemClick(null, 1, 0);
		Intent intent = shadowOf(all).getNextStartedActivity();
		ViewTopicActivity view = Robolectric.buildActivity(ViewTopicActivity.class, intent).setup().get();
		waitFor(() -> list(view).getCount() == 1);
		list(view).getChildAt(0).findViewById(R.id.delete).performClick();
		waitFor(view::isFinishing);
		shadowOf(all).receiveResult(intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
		idle(500);
		waitFor(() -> list(mine).getCount() == 2);
		assertEquals("one", text(list(mine).getChildAt(1), R.id.topic_content));
	}

	@Test
	public void voiceDownloadsIntoCachePlaysTapStops() throws Exception {
		byte[] clip = { 1, 2, 3 };
		HttpURLConnection upload = (HttpURLConnection) new URL("http://upload.example/file.ashx").openConnection();
		upload.setDoOutput(true);
		upload.setRequestProperty("range", "3");
		upload.getOutputStream().write(clip);
		CreateTopicRequest voice = new CreateTopicRequest();
		voice.setType(1);
		voice.setRid(new String(upload.getInputStream().readAllBytes()));
		voice.setContent("his voice");
		send(TA, voice);
		ViewTopicActivity view = open(hot(1), 0, 0);
		View header = list(view).getChildAt(0);
		View play = header.findViewById(R.id.play);
		assertEquals("3秒", text(header, R.id.duration));
		play.performClick();
		assertEquals(view.getString(R.string.downloading_sound), ShadowToast.getTextOfLatestToast());
		AudioRecord player = ReflectionHelpers.getField(view, "audioRecord");
		waitFor(() -> player.isPlaying() && shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.stop_selector);
		File cached = new File(((TalkBoxApplication) view.getApplication()).getAudioDir(), "1");
		assertArrayEquals(clip, Files.readAllBytes(cached.toPath()));
		play.performClick();
		waitFor(() -> shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.play_selector);
		assertFalse(player.isPlaying());
	}
}
