/*
 * Tests SpriteHelper's placement arithmetic. It draws a solid red 4x2 sprite onto a blank 20x10
 * canvas and scans for the first red pixel, which is the sprite's top-left corner. A null position
 * selects the overload that takes plain coordinates.
 */
package com.solvonex.widgets.digipet;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SpriteHelperTest extends AppTestBase {

	/** Where a 4x2 sprite's top left lands on a 20x10 canvas. */
	private int[] drawn(SpriteHelper.DrawPosition pos, int offsetX, int offsetY) {
		Bitmap canvas = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		Bitmap sprite = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		sprite.eraseColor(Color.RED);
		if (pos == null) {
			SpriteHelper.DrawMySprite(canvas, sprite, offsetX, offsetY);
		} else {
			SpriteHelper.DrawMySprite(canvas, sprite, pos, offsetX, offsetY);
		}
		// Rows are scanned top to bottom and each row left to right, so the first red pixel is the
		// top-left corner; null means nothing was drawn.
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 20; x++) {
				if (canvas.getPixel(x, y) == Color.RED) {
					return new int[] { x, y };
				}
			}
		}
		return null;
	}

	private void assertAt(int x, int y, int[] drawn) {
		assertEquals(x, drawn[0]);
		assertEquals(y, drawn[1]);
	}

	@Test
	public void anchorsInsideTheCanvasThenMovesByTheOffset() {
		// Free space is 16 across and 8 down, so the centred x is 8 and the centred y is 4.
		// BottomLeft (0, 8) plus (2, -5) lands at (2, 3), and BottomRight (16, 8) plus (-6, 0)
		// lands at (10, 8).
		assertAt(3, 5, drawn(null, 3, 5));
		assertAt(8, 0, drawn(SpriteHelper.DrawPosition.TopCenter, 0, 0));
		assertAt(8, 4, drawn(SpriteHelper.DrawPosition.Center, 0, 0));
		assertAt(0, 4, drawn(SpriteHelper.DrawPosition.CenterLeft, 0, 0));
		assertAt(0, 8, drawn(SpriteHelper.DrawPosition.BottomLeft, 0, 0));
		assertAt(8, 8, drawn(SpriteHelper.DrawPosition.BottomCenter, 0, 0));
		assertAt(16, 8, drawn(SpriteHelper.DrawPosition.BottomRight, 0, 0));
		// Positive x moves right and negative y moves up.
		assertAt(2, 3, drawn(SpriteHelper.DrawPosition.BottomLeft, 2, -5));
		assertAt(10, 8, drawn(SpriteHelper.DrawPosition.BottomRight, -6, 0));
	}
}
