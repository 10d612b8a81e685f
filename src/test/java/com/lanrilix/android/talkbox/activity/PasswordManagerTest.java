package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.TalkBoxTestCase;
import com.lanrilix.android.util.AppContext;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordManagerTest extends TalkBoxTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String error(Activity activity, int id) {
		return String.valueOf(((EditText) activity.findViewById(id)).getError());
	}

	@Test
	public void setPasswordGatesTheAppUntilCleared() throws IOException {
		register(AppContext.imei, "me");
		LoadingActivityTest.start();
		PasswordManager manager = Robolectric.buildActivity(PasswordManager.class).setup().get();
		assertEquals(View.GONE, manager.findViewById(R.id.clean_btn).getVisibility());
		type(manager, R.id.pwd, "abcd");
		type(manager, R.id.re_pwd, "abce");
		manager.findViewById(R.id.commit_btn).performClick();
		assertEquals(manager.getString(R.string.test_pwd), error(manager, R.id.re_pwd));
		type(manager, R.id.pwd, "abc");
		type(manager, R.id.re_pwd, "abc");
		manager.findViewById(R.id.commit_btn).performClick();
		assertEquals(manager.getString(R.string.len_pwd), error(manager, R.id.pwd));
		type(manager, R.id.pwd, "abcd");
		type(manager, R.id.re_pwd, "abcd");
		manager.findViewById(R.id.commit_btn).performClick();
		assertTrue(manager.isFinishing());

		Intent gate = LoadingActivityTest.start();
		assertEquals(InputPasswd.class.getName(), gate.getComponent().getClassName());
		InputPasswd input = Robolectric.buildActivity(InputPasswd.class, gate).setup().get();
		type(input, R.id.pwd, "abce");
		input.findViewById(R.id.commit_btn).performClick();
		assertEquals(input.getString(R.string.err_pwd), error(input, R.id.pwd));
		type(input, R.id.pwd, "abcd");
		input.findViewById(R.id.commit_btn).performClick();
		assertEquals(AppContainer.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
		assertTrue(input.isFinishing());

		manager = Robolectric.buildActivity(PasswordManager.class).setup().get();
		assertEquals(View.GONE, manager.findViewById(R.id.pwd_layout).getVisibility());
		manager.findViewById(R.id.clean_btn).performClick();
		assertEquals(AppContainer.class.getName(), LoadingActivityTest.start().getComponent().getClassName());
	}
}
