/*
 * Runs the game activity's render loop under Robolectric's native graphics and routes every canvas
 * lock into the shared bitmap frame, so the test can read pixels. The test takes the splash screen
 * from the private field welcome and sizes frame from GameConfig. It then creates the surface and
 * polls until the splash reports isLauchFinished and FPS has counted a frame. It checks that the
 * two named render threads start with the surface and stop when it is destroyed. Order matters:
 * frame must exist before surfaceCreated, because every lockCanvas wraps it.
 */
package com.lanrilix.android.game.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.brabetix.monkey.FPS;
import com.brabetix.monkey.Screen;
import com.brabetix.monkey.ScreenRender;
import com.brabetix.test.GameConfig;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GameActivtyTest.ShadowBitmapSurfaceView.class)
public class GameActivtyTest {
	/**
	 * Written by the test and drawn into by the render threads through lockCanvas; it is static
	 * because the shadow class holds no link to the test instance.
	 */
	static Bitmap frame;

	/** The host's part: a surface whose canvas draws into frame (Robolectric's holder gives none). */
	@Implements(SurfaceView.class)
	public static class ShadowBitmapSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per shadow, so every getHolder call on the same view returns this same object
		 * and its lockCanvas override.
		 */
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				// Each lock gets a new Canvas, but all of them draw into the same frame, so pixels
				// from earlier draws stay until the test erases them.
				return new Canvas(frame);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	@Test
	public void splashFadesInWhileSurfaceExistsDrawsAgainOnNewSurface() throws Exception {
		GameActivty activity = Robolectric.buildActivity(GameActivty.class).setup().get();
		ScreenRender render = (ScreenRender) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Field welcome = GameActivty.class.getDeclaredField("welcome");
		welcome.setAccessible(true);
		Screen splash = (Screen) welcome.get(activity);
		// Created after setup and before surfaceCreated, so it exists before any render thread can
		// lock the canvas.
		frame = Bitmap.createBitmap(GameConfig.screenWidth, GameConfig.screenHeight, Bitmap.Config.ARGB_8888);
		// Reset because FPS.fps is static; the wait below then passes only once the fps counter
		// has been updated to a positive value during this run.
		FPS.fps = 0;
		render.surfaceCreated(render.getHolder());
		waitUntil(() -> splash.isLauchFinished() && FPS.fps > 0);
		assertTrue(running("Main render") && running("render update thread"));
		render.surfaceDestroyed(render.getHolder());
		// Pixels are read only after both named threads have exited, so no thread is still drawing
		// into frame during the checks.
		waitUntil(() -> !running("Main render") && !running("render update thread"));
		// A white bottom-right corner means the splash has faded in fully at that pixel.
		assertEquals(Color.WHITE, frame.getPixel(GameConfig.screenWidth - 1, GameConfig.screenHeight - 1));
		boolean fpsText = false;
		// Scans row 15 from x = 10 to 59 for any pure red pixel, taken as the FPS text; a single
		// match is enough.
		for (int x = 10; x < 60; x++) {
			fpsText |= frame.getPixel(x, 15) == Color.RED;
		}
		assertTrue(fpsText);
		// Clearing frame means the white corner awaited below can only come from a draw on the new
		// surface.
		frame.eraseColor(Color.TRANSPARENT);
		render.surfaceCreated(render.getHolder());
		waitUntil(() -> frame.getPixel(GameConfig.screenWidth - 1, GameConfig.screenHeight - 1) == Color.WHITE);
		// Destroyed again so the render threads stop before the test returns.
		render.surfaceDestroyed(render.getHolder());
	}

	private static boolean running(String thread) {
		// Names are matched exactly against every live thread in the JVM, so any thread with that
		// name counts.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals(thread));
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 10 s and fails through assertTrue on timeout; unlike
		// TalkBoxTestCase.waitFor, it never idles the main looper.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}
}
