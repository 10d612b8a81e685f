package com.lanrilix.android.talkbox.activity;

import android.app.Activity;
import android.app.ActivityGroup;

import com.lanrilix.android.talkbox.TalkBoxTestCase;

import org.robolectric.Robolectric;

/** The main tabs as the user reaches them, and the stand-in as other phones use it. */
public abstract class TabsTestCase extends TalkBoxTestCase {
	protected static final String OTHER = "860000000000002";
	protected AppContainer app;

	protected AppContainer start() {
		return app = Robolectric.buildActivity(AppContainer.class).setup().get();
	}

	/** Starts the main tabs and taps the tab (home's R.id) that shows cls. */
	protected <T extends Activity> T open(int tab, Class<T> cls) {
		start().findViewById(tab).performClick();
		return child(app, cls);
	}

	protected static <T extends Activity> T child(ActivityGroup group, Class<T> cls) {
		return cls.cast(group.getLocalActivityManager().getActivity(cls.getName()));
	}
}
