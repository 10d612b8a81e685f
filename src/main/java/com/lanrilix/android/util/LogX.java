/*
 * Passes tag and message straight on to Android's Log.e.
 */
package com.lanrilix.android.util;

import android.util.Log;

public class LogX
{
	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
}
