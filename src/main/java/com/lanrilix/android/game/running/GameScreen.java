/*
 * Game screen passing 2 and 200 to the Screen base; update does nothing and touches go unhandled.
 */
package com.lanrilix.android.game.running;

import android.content.Context;
import android.view.MotionEvent;

import com.brabetix.monkey.Screen;

public class GameScreen extends Screen {
	public GameScreen(Context context) {
		super(context, 2, 200);

	}

	@Override
	public void update() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
