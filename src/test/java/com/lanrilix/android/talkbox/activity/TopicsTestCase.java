package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrilix.android.model.User;
import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.TalkBoxTestCase;
import com.lanrilix.android.talkbox.TestTalkBoxApplication;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Two accounts on the stand-in: this device ("me1", known as the account check leaves it) and another ("ta1"). */
abstract class TopicsTestCase extends TalkBoxTestCase {
	static final String ME = TestTalkBoxApplication.DEVICE_ID;
	static final String TA = "860000000000002";

	@Before
	public void accounts() {
		User me = new User();
		me.id = ME;
		me.nickName = "me1";
		register(ME, me.nickName);
		register(TA, "ta1");
		((TalkBoxApplication) RuntimeEnvironment.getApplication()).setMe(me);
	}

	/** On a reply form started by intent: "abc" is refused, then content is sent and handed back to view. */
	static void answer(Activity form, ViewTopicActivity view, Intent intent, String content) {
		EditText edit = (EditText) form.findViewById(R.id.edit_reply_content);
		edit.setText("abc");
		form.findViewById(R.id.confirm_reply).performClick();
		assertEquals(form.getString(R.string.content_short), edit.getError().toString());
		edit.setText(content);
		form.findViewById(R.id.confirm_reply).performClick();
		animate(form::isFinishing);
		shadowOf(view).receiveResult(intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		idle(0);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Lets the host's clock and the main looper run on by ms: animations end, delayed messages come. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ListView list(Activity activity) {
		return (ListView) activity.findViewById(activity instanceof ViewTopicActivity ? R.id.reply_list_view : R.id.mylistview);
	}

	/** The topics tab as the app opens on it: its hot list once it shows rows rows. */
	static TopicListActivity hot(int rows) {
		AppContainer app = Robolectric.buildActivity(AppContainer.class).setup().get();
		ActivityGroup topics = (ActivityGroup) app.getLocalActivityManager().getCurrentActivity();
		TopicListActivity hot = (TopicListActivity) topics.getLocalActivityManager().getActivity(HotTopicActivity.class.getName());
		waitFor(() -> list(hot).getCount() == rows + 1);
		return hot;
	}

	/** Taps row (0 the first) of the list and shows the topic it opens, once it shows replies replies. */
	static ViewTopicActivity open(TopicListActivity hot, int row, int replies) {
		list(hot).performItemClick(null, row + 1, 0);
		ViewTopicActivity view = Robolectric.buildActivity(ViewTopicActivity.class, shadowOf(hot).getNextStartedActivity()).setup().get();
		waitFor(() -> list(view).getCount() == replies + 1);
		return view;
	}

}
