/*
 * Splash screen passing 1 and 20 to the Screen base; it neither updates nor handles touches.
 */
package com.lanrilix.android.game.running;

import android.content.Context;
import android.view.MotionEvent;

import com.brabetix.monkey.Screen;

public class SplashScreen extends Screen {

	public SplashScreen(Context context) {
		super(context, 1, 20);
	}

	@Override
	public void update() {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
