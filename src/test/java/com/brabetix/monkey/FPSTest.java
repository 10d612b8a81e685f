/*
 * With the start backdated one second, fps must stay 0 until the loop's final update, then read
 * about 24 with frameCount reset to 0.
 */
package com.brabetix.monkey;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FPSTest {

	@Test
	public void averagesEveryTwentyFourFrames() {
		FPS.fps = 0;
		FPS.frameCount = 0;
		FPS.start = System.nanoTime() - 1000000000L;
		for (int i = 1; i < FPS.T; i++) {
			FPS.updateFps();
		}
		assertEquals(0, FPS.fps, 0);
		FPS.updateFps();
		assertEquals(24, FPS.fps, 0.5);
		assertEquals(0, FPS.frameCount);
	}
}
