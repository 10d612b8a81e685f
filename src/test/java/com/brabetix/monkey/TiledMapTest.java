/*
 * Builds a one-row, three-column map of 2×2 tiles cut from SpriteTest's sheet and draws it onto a
 * 6×2 bitmap. Tile numbers count from 1, so cell value 2 draws blue, 1 draws red, and the unset
 * third cell leaves its pixels at 0.
 */
package com.brabetix.monkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TiledMapTest {

	@Test
	public void cellsDrawTheirTilesWithinTheGrid() {
		TiledMap map = new TiledMap(Bitmap.createBitmap(SpriteTest.SHEET, 4, 2, Bitmap.Config.ARGB_8888), 2, 2, 1, 3);
		map.setCell(0, 0, 2);
		map.setCell(0, 1, 1);
		// getCell(1, 0) returns the value set by setCell(0, 1, 1). setCell throws past the third
		// column or the single row.
		assertEquals(1, map.getCell(1, 0));
		assertThrows(IndexOutOfBoundsException.class, () -> map.setCell(0, 3, 1));
		assertThrows(IndexOutOfBoundsException.class, () -> map.setCell(1, 0, 1));
		Bitmap screen = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
		map.onDraw(new Canvas(screen), null);
		assertEquals(Color.BLUE, screen.getPixel(1, 1));
		assertEquals(Color.RED, screen.getPixel(3, 1));
		assertEquals(0, screen.getPixel(5, 1));
	}
}
