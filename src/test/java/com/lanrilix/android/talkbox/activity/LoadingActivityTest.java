/*
 * Tests LoadingActivity's account check against the local server. With no server, it toasts a
 * network error and keeps the form hidden. An unknown device gets the nickname form after its
 * animation. A known device goes to AboutViewPager on first run and to AppContainer after that.
 * Nickname checks follow: empty, too long, already taken, network failure, and then success.
 */
package com.lanrilix.android.talkbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanrilix.android.talkbox.R;
import com.lanrilix.android.talkbox.TalkBoxTestCase;
import com.lanrilix.android.talkbox.service.TalkBoxService;
import com.lanrilix.android.util.AppContext;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoadingActivityTest extends TalkBoxTestCase {

	/** Starts the app and returns what its account check goes on to. */
	static Intent start() {
		// setup starts the check; waitFor idles until the activity finishes, and the intent it
		// started is then consumed and returned, or null if it started none.
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(activity::isFinishing);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void unreachableServerShowsNetworkError() {
		// Stopped before setup, so the first request already fails.
		server.stop();
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		// The form stays INVISIBLE, keeping its space, rather than GONE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.login_container).getVisibility());
	}

	@Test
	public void unknownDeviceGetsFormKnownGoesOn() {
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The service start is recorded on the application, so it is read from the application's
		// shadow.
		assertEquals(TalkBoxService.class.getName(),
				shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
		animate(() -> activity.findViewById(R.id.login_container).getVisibility() == View.VISIBLE);
		register(AppContext.imei, "me");
		// The first start after registering leads to AboutViewPager with data set to true; the
		// second start goes straight to AppContainer.
		Intent next = start();
		assertEquals(AboutViewPager.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("data", false));
		assertEquals("me", ((TalkBoxApplication) activity.getApplication()).getMe().nickName);
		assertEquals(AppContainer.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void createAccountRefusesFailsThenFliesOn() throws Exception {
		// Another device takes "taken", so this device's request with the same name is refused by
		// the server.
		register("860000000000002", "taken");
		LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		EditText nickName = activity.findViewById(R.id.nick_name);
		View create = activity.findViewById(R.id.create_account);
		animate(() -> create.isShown());
		create.performClick();
		// String.valueOf turns a missing error into "null", so the comparison fails instead of
		// throwing.
		assertEquals(activity.getString(R.string.nick_null), String.valueOf(nickName.getError()));
		// Nine characters, refused as too long, as AccountActivityTest also checks.
		nickName.setText("123456789");
		create.performClick();
		assertEquals(activity.getString(R.string.nick_long), String.valueOf(nickName.getError()));
		nickName.setText("taken");
		create.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.nick_has_been_used), ShadowToast.getTextOfLatestToast());
		// With the server stopped, the same click toasts a network error.
		server.stop();
		nickName.setText("me");
		create.performClick();
		waitFor(() -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		// The same server object is started again; pointAt follows whatever port start returns.
		pointAt(server.start());
		create.performClick();
		// Uses peek so the assertion below can still consume the intent.
		animate(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(AboutViewPager.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("me", ((TalkBoxApplication) activity.getApplication()).getMe().nickName);
	}
}
