/*
 * Contract for objects that draw themselves onto a bitmap until their animation reports done.
 */
package com.solvonex.widgets.digipet;

import android.graphics.Bitmap;

public interface IAnimatable{
	public boolean AnimationFinished();
	public void Draw(Bitmap canvas);
}
