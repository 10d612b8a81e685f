/*
 * Turns the window full-screen without a title, stores the display's pixel size in GameConfig, and
 * only then calls onLoadScreen, so a subclass building its first screen there can already read
 * that size.
 */
package com.brabetix.monkey;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.brabetix.test.GameConfig;

/**
 * A full-screen activity showing one Screen. Subclasses choose it in onLoadScreen().
 */
public abstract class MonkeyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which is why this runs
		// before onLoadScreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		GameConfig.screenWidth = metrics.widthPixels;
		GameConfig.screenHeight = metrics.heightPixels;
		onLoadScreen();
	}

	/** Shows the screen, fading it in. */
	public void setScreen(Screen screen) {
		setContentView(screen.load(Screen.MODE_ALPHA_IN));
	}

	public abstract void onLoadScreen();
}
