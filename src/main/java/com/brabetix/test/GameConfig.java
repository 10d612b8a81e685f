/*
 * Static, process-wide storage; both fields read 0 until they are first assigned.
 */
package com.brabetix.test;

/** The screen's size, set by MonkeyActivity from the display. */
public class GameConfig {
	public static int screenWidth;
	public static int screenHeight;
}
