/*
 * Gives Robolectric's telephony shadow a fixed device id and resets AppContext.sound before
 * TalkBoxApplication.onCreate runs.
 */
package com.lanrilix.android.talkbox;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.lanrilix.android.talkbox.activity.TalkBoxApplication;
import com.lanrilix.android.util.AppContext;

/**
 * The host's part: Robolectric's device has no id, so it gets one before the app reads it. The
 * app's statics outlive one test in Robolectric's sandbox, so the sound flag starts at its default.
 */
public class TestTalkBoxApplication extends TalkBoxApplication {
	public static final String DEVICE_ID = "860000000000001";

	@Override
	public void onCreate() {
		// Set before super.onCreate, so the app's own start-up already reads this id.
		shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// Runs each time the application is created, so every test starts with sound on.
		AppContext.sound = true;
		super.onCreate();
	}
}
