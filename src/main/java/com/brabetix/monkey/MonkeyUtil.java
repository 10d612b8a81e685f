/*
 * Tests whether a point lies in a rectangle, edges included: with the rectangle 0,0 to 10,10 the
 * point (10, 5) counts as inside.
 */
package com.brabetix.monkey;

import android.graphics.PointF;
import android.graphics.RectF;

public class MonkeyUtil {
	/** True when the point lies inside the rectangle or on its edge. */
	public static boolean pointInRect(RectF rect, PointF point) {
		return point.x >= rect.left && point.x <= rect.right && point.y >= rect.top && point.y <= rect.bottom;
	}
}
