/*
 * Makes an activity started inside an ActivityGroup find its group, by falling back from
 * Robolectric's answer to the framework's own field.
 */
package com.lanrilix.android.talkbox;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's getParent() answers only what a test set, so an activity hosted
 * by an ActivityGroup (LocalActivityManager attaches it to its parent) found no parent.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// A parent set by a test still wins; for a top-level activity mParent is null, so the
		// answer stays null.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
