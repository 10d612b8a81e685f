/*
 * Walks the app's activity chain from LoadingActivity, or from GameActivty when launch is "game",
 * as a user's launch would. Each round starts TalkBoxService if the activity asked for a service,
 * then idles the main looper for two seconds. It then prints the activity's visible texts and its
 * latest toast, and builds the next activity from the intent this one started. The walk ends when
 * an activity starts nothing.
 */
package com.lanrilix.android.talkbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrilix.android.game.running.GameActivty;
import com.lanrilix.android.talkbox.activity.LoadingActivity;
import com.lanrilix.android.talkbox.service.TalkBoxService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, against the talk server's stand-in:
 * mvn test -Dtest=Launcher [-Dlaunch=game]. It prints each activity that shows, with the text on
 * its screen, following the activities it starts.
 */
public class Launcher extends TalkBoxTestCase {

	@Test
	public void start() {
		// Any other value, or no property at all, starts from LoadingActivity.
		boolean game = "game".equals(System.getProperty("launch"));
		Class<? extends Activity> first = game ? GameActivty.class : LoadingActivity.class;
		Activity activity = Robolectric.buildActivity(first).setup().get();
		while (activity != null) {
			// The host's part: Robolectric records startService without running it.
			if (shadowOf(activity).getNextStartedService() != null) {
				// Only create() runs, so the service gets onCreate but no start command; each
				// round consumes at most one recorded service intent.
				Robolectric.buildService(TalkBoxService.class).create();
			}
			// Lets request threads answer and post their results before the screen is printed.
			settle();
			print(activity);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// getNextStartedActivity consumes the intent, so each started activity is followed
			// once; passing next to buildActivity gives the new activity its extras.
			activity = next == null ? null
					: (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
		}
	}

	private static void settle() {
		long end = System.currentTimeMillis() + 2000;
		// end is fixed once, so the condition turns true only after two seconds and waitFor's 10 s
		// timeout is never reached.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// Only explicit intents can be followed, because the activity class is loaded by the
			// name in the intent's component.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A class that is not on the test classpath stops the walk as a failed test.
			throw new AssertionError(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		printTexts(activity.getWindow().getDecorView(), "   ");
		// The toast state is reset after printing, so the same toast does not appear again under
		// the next activity.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	private static void printTexts(View view, String indent) {
		// isShown also checks the ancestors, so a hidden group is skipped with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// Falls back to the hint when the text is empty, so an empty input field still prints
			// what it asks for; a view with neither prints nothing.
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), indent);
			}
		} else {
			// Other leaf views print only their class name, for example "   ImageView".
			System.out.println(indent + view.getClass().getSimpleName());
		}
	}
}
