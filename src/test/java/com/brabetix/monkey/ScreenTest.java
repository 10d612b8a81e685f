/*
 * Each child draws by appending its name to drawn, is a 10×10 box at its x, and is touched by down
 * events at y 5. Layers keep a fixed capacity and insertion order, and screens draw layers by
 * index. A touch reaches the touched listener only when one is set and a touchable child is under
 * it; otherwise it falls to the screen's onTouchEvent.
 */
package com.brabetix.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lanrilix.android.game.running.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
	private final StringBuilder drawn = new StringBuilder();
	private final List<DrawbleGameObject> touched = new ArrayList<>();
	private MotionEvent fallen;

	@Test
	public void touchOnSplashReachesListener() {
		SplashScreen splash = new SplashScreen(RuntimeEnvironment.getApplication());
		DrawbleGameObject ship = child("s", 20, true);
		assertTrue(splash.addChild(0, ship));
		splash.setTouchedListener(touched::add);
		// The ship spans x 20 to 30, so the touch at 25 hits it.
		assertTrue(splash.load(Screen.MODE_ALPHA_IN).dispatchTouchEvent(down(25)));
		assertEquals(List.of(ship), touched);
	}

	@Test
	public void layerKeepsCapacityOrderAndTouchRules() {
		Layer layer = new Layer(3);
		new Layer(5);
		DrawbleGameObject u = child("u", 0, false), a = child("a", 0, true), b = child("b", 5, true);
		assertTrue(layer.addChild(u));
		assertTrue(layer.addChild(a));
		// The repeated u is refused, and c is refused because all three slots are taken.
		assertFalse(layer.addChild(u));
		assertTrue(layer.addChild(b));
		assertFalse(layer.addChild(child("c", 0, true)));
		layer.onDraw(null, null);
		assertEquals("uab", drawn.toString());
		// u is skipped as untouchable. a (0 to 10) and b (5 to 15) both cover x 7, and a, added
		// first, is returned; nothing covers x 30.
		assertSame(a, layer.onTouch(down(7)));
		assertNull(layer.onTouch(down(30)));
		layer.removeChild(a);
		assertSame(b, layer.onTouch(down(7)));
		// With a gone, b sits at index 1 and is removed; the second remove at 1 fails with only u
		// left.
		assertTrue(layer.removeChild(1));
		assertFalse(layer.removeChild(1));
		assertNull(layer.onTouch(down(7)));
	}

	@Test
	public void screenDrawsLayersInOrderAndUnclaimedTouchesFallThrough() {
		Screen screen = new Screen(RuntimeEnvironment.getApplication(), 2, 1) {
			public boolean onTouchEvent(MotionEvent event) {
				fallen = event;
				return false;
			}

			public void update() {
			}
		};
		DrawbleGameObject x = child("x", 0, true), y = child("y", 0, true);
		assertTrue(screen.addChild(1, x));
		assertTrue(screen.addChild(0, y));
		// Layers 0 and 1 take children while index 2 is refused, and x cannot be added to a second
		// layer.
		assertFalse(screen.addChild(0, x));
		assertFalse(screen.addChild(2, x));
		screen.renderAllLayers(null, null);
		// y in layer 0 draws before x in layer 1, though y was added after it.
		assertEquals("yx", drawn.toString());
		ScreenRender render = screen.load(Screen.MODE_NORMAL);
		MotionEvent hit = down(5);
		render.onTouchEvent(hit);
		assertSame(hit, fallen);
		screen.setTouchedListener(touched::add);
		render.onTouchEvent(hit);
		MotionEvent miss = down(30);
		render.onTouchEvent(miss);
		// With the listener set, the hit goes to y first and the miss at 30 falls through; once y
		// is removed, the same hit reaches x.
		assertSame(miss, fallen);
		assertTrue(screen.removeChild(y));
		assertFalse(screen.removeChild(y));
		render.onTouchEvent(hit);
		assertEquals(List.of(y, x), touched);
	}

	private DrawbleGameObject child(String name, float x, boolean touchable) {
		DrawbleGameObject child = new DrawbleGameObject() {
			@Override
			public void onDraw(Canvas canvas, Paint paint) {
				drawn.append(name);
			}
		};
		child.x = x;
		child.width = child.height = 10;
		child.setTouchable(touchable);
		return child;
	}

	private static MotionEvent down(float x) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0);
	}
}
