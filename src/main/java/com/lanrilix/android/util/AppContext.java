/*
 * Mutable static fields shared by the whole process; sound starts true, and VERSION and imei stay
 * null until assigned.
 */
package com.lanrilix.android.util;

/**
 * Process-wide values every request sends: the app's version, the device id and the sound flag.
 */
public class AppContext
{
	public static String VERSION;
	public static String imei;
	public static boolean sound = true;
}
