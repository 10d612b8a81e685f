/*
 * Menu screen passing 2 and 50 to the Screen base constructor; update does nothing and
 * onTouchEvent returns false, leaving touches unhandled.
 */
package com.lanrilix.android.game.running;

import android.content.Context;
import android.view.MotionEvent;

import com.brabetix.monkey.Screen;
import com.brabetix.monkey.Sprite;

public class MenuScreen extends Screen {

	private Sprite logo;

	public MenuScreen(Context context) {
		super(context, 2, 50);

	}

	@Override
	public void update() {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
