/*
 * Game activity whose first screen, set when screens load, is a SplashScreen.
 */
package com.lanrilix.android.game.running;

import com.brabetix.monkey.MonkeyActivity;

public class GameActivty extends MonkeyActivity {
	private SplashScreen welcome;

	@Override
	public void onLoadScreen() {
		welcome = new SplashScreen(this);
		setScreen(welcome);
	}

}
