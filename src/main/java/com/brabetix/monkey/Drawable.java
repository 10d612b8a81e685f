/*
 * Contract for anything that paints itself onto a canvas with a given paint.
 */
package com.brabetix.monkey;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Drawable {
	
	void onDraw(Canvas canvas, Paint paint);
}
