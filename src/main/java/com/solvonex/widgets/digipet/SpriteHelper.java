/*
 * Turns an anchor into top-left coordinates and paints the sprite unscaled, through a new Canvas
 * over the target bitmap. The anchored overload computes x and y and then hands them to the plain
 * one.
 */
package com.solvonex.widgets.digipet;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws sprites onto a canvas bitmap, either at a left/top position or anchored inside the canvas
 * and then moved by an offset (positive x to the right, negative y up).
 */
public class SpriteHelper {

	public enum DrawPosition {
		TopCenter, Center, CenterLeft, BottomLeft, BottomCenter, BottomRight
	}

	public static void DrawMySprite(Bitmap canvas, Bitmap sprite, DrawPosition pos, int offsetX, int offsetY) {
		// Free space on each axis: a 4x2 sprite on a 20x10 canvas gives 16 and 8, so Center lands
		// at (8, 4) and BottomRight at (16, 8). A sprite larger than the canvas gives negative
		// space and is clipped at the left or top.
		int spaceX = canvas.getWidth() - sprite.getWidth();
		int spaceY = canvas.getHeight() - sprite.getHeight();
		int x = 0;
		int y = 0;
		switch (pos) {
		case TopCenter:
			x = spaceX / 2;
			break;
		case Center:
			x = spaceX / 2;
			y = spaceY / 2;
			break;
		case CenterLeft:
			y = spaceY / 2;
			break;
		case BottomLeft:
			y = spaceY;
			break;
		case BottomCenter:
			x = spaceX / 2;
			y = spaceY;
			break;
		case BottomRight:
			x = spaceX;
			y = spaceY;
			break;
		}
		DrawMySprite(canvas, sprite, x + offsetX, y + offsetY);
	}

	public static void DrawMySprite(Bitmap canvas, Bitmap sprite, int x, int y) {
		new Canvas(canvas).drawBitmap(sprite, x, y, null);
	}
}
