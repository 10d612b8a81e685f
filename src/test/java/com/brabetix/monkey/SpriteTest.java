/*
 * Exercises Sprite with native graphics: frames cut from a sheet, timed and bounded movement,
 * centred scaling and collision. Pixel (1, 1) of a 2×2 target shows which of SHEET's two frames
 * was drawn.
 */
package com.brabetix.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {
	static final int R = Color.RED, B = Color.BLUE;
	/** Two 2x2 frames side by side: red, then blue. */
	static final int[] SHEET = { R, R, B, B, R, R, B, B };

	@Test
	public void sheetFromAssetsDrawsItsFrameSequence() throws Exception {
		File apk = File.createTempFile("textures", ".zip");
		apk.deleteOnExit();
		// The PNG is zipped under assets/textures and added as an asset path, so loading from the
		// textures folder finds ship.png, and a missing name yields null.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/textures/ship.png"));
			Bitmap.createBitmap(SHEET, 4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
		}
		Context app = RuntimeEnvironment.getApplication();
		app.getAssets().addAssetPath(apk.getPath());
		TextureFactory.setTexturePath("textures");
		assertNull(TextureFactory.load(app, "none.png"));
		Sprite ship = new Sprite();
		ship.setTexture(TextureFactory.load(app, "ship.png"), 2, 2);
		StringBuilder frames = new StringBuilder();
		// Without a sequence the draws give r, r, r; with {1, 0} they give b, r, b, hence rrrbrb.
		for (int[] sequence : new int[][] { null, { 1, 0 } }) {
			if (sequence != null) {
				ship.setFrameSequence(sequence);
			}
			for (int i = 0; i < 3; i++) {
				Bitmap screen = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
				ship.onDraw(new Canvas(screen), null);
				frames.append(screen.getPixel(1, 1) == R ? 'r' : 'b');
				ship.nextFrame();
			}
		}
		assertEquals("rrrbrb", frames.toString());
	}

	@Test
	public void moveToReachesItsPointInTimeAndCallsBack() {
		Sprite ship = sprite(0, 0);
		ship.setBounds(new RectF(0, 0, 100, 100));
		List<Sprite> ended = new ArrayList<>();
		ship.moveTo(50, 20, 100, ended::add);
		// With moveTo(50, 20, 100) from (0, 0), the sprite is halfway after five ticks. The
		// callback stays silent through the ninth tick and fires on the tenth, leaving the sprite
		// exactly on the target.
		for (int tick = 0; tick < 5; tick++) {
			ship.logic();
		}
		assertEquals(25, ship.x, 0.01);
		assertEquals(10, ship.y, 0.01);
		for (int tick = 0; tick < 4; tick++) {
			ship.logic();
		}
		assertTrue(ended.isEmpty());
		ship.logic();
		assertEquals(List.of(ship), ended);
		assertEquals(50, ship.x, 0);
		assertEquals(20, ship.y, 0);
		// Within bounds 0 to 100, a move that would carry x past them is refused outright rather
		// than clamped, so x stays 50; move(−10, 5) fits and lands at (40, 25).
		ship.move(60, 0);
		assertEquals(50, ship.x, 0);
		ship.move(-10, 5);
		assertEquals(40, ship.x, 0);
		assertEquals(25, ship.y, 0);
		ship.moveTo(42, 25, 100);
		ship.logic();
		// The new target is 2 pixels away over the same ten-tick span, so one tick adds 0.2.
		assertEquals(40.2, ship.x, 0.01);
		// No time at all: the sprite goes the whole way at once once its span is up.
		ship.moveTo(30, 25, 0);
		for (int tick = 0; tick < 3; tick++) {
			ship.logic();
		}
		assertEquals(30, ship.x, 0);
	}

	@Test
	public void scaledTextureDrawsAboutItsCentre() {
		Sprite dot = new Sprite();
		dot.setTexture(Bitmap.createBitmap(new int[] { R, R, R, R }, 2, 2, Bitmap.Config.ARGB_8888));
		dot.x = 10;
		dot.y = 10;
		dot.scale(2);
		Bitmap screen = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		dot.onDraw(new Canvas(screen), null);
		// Unscaled, the dot would cover pixels 10 to 11; doubled about its centre it spans 9 to
		// 12, so both checked pixels are red.
		assertEquals(R, screen.getPixel(9, 9));
		assertEquals(R, screen.getPixel(12, 12));
	}

	@Test
	public void collidesWhenBothVisibleAndOverlapping() {
		Sprite a = sprite(0, 0), b = sprite(1, 1);
		// At (0, 0) and (1, 1) the 2×2 frames overlap by one pixel. Hiding b ends the hit, and a
		// sprite at (3, 0) is clear of a.
		assertTrue(a.collidesWith(b));
		b.setVisibale(false);
		assertFalse(a.collidesWith(b));
		assertFalse(a.collidesWith(sprite(3, 0)));
	}

	private static Sprite sprite(float x, float y) {
		Sprite sprite = new Sprite();
		sprite.setTexture(Bitmap.createBitmap(SHEET, 4, 2, Bitmap.Config.ARGB_8888), 2, 2);
		sprite.x = x;
		sprite.y = y;
		return sprite;
	}
}
