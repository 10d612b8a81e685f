/*
 * Computes frames per second once every 24 frames from the elapsed nanoseconds, rounded to two
 * decimals; the render loop calls updateFps once per drawn frame.
 */
package com.brabetix.monkey;

public class FPS {

	public static final int T = 24;
	
	public static double fps;
	public static long start = System.nanoTime();
	
	public static int frameCount = 0;
	public static boolean fpsEnable = false;
	
	public static void updateFps(){
		frameCount ++;
		if(frameCount == T){
			frameCount = 0;
			long curt = System.nanoTime();
			long timeSpan = curt - start;
			start = curt;
			fps = Math.round(1E11 / timeSpan * T) / 100.0;
		}
	}
}
