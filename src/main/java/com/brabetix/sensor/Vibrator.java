/*
 * Vibrates the device for 200 milliseconds through the system vibrator service.
 */
package com.brabetix.sensor;

import android.content.Context;

public class Vibrator {
	public static void vibrate(Context context){
		((android.os.Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
	}
}
