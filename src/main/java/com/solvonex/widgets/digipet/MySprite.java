/*
 * Holds a pet's decoded frames keyed by name and reports its size from one of them. Null is the
 * instance with no map, for which lookups return null and both sizes return 0.
 */
package com.solvonex.widgets.digipet;

import android.graphics.Bitmap;

import java.util.Hashtable;

public class MySprite {
	public static final MySprite Null = new MySprite(null);
    private Hashtable<String, Bitmap> mBitmaps = new Hashtable<String, Bitmap>();
    private int mTotalFrame = -1;
    private int mCurrentFrame = -1;
    private String mCurrentKey;

    public MySprite(Hashtable<String, Bitmap> bitmaps) {
		if (bitmaps != null) {
			mTotalFrame = bitmaps.size();
			mCurrentFrame = 0;
			// The first key of the Hashtable's enumeration becomes the current frame, and that
			// order does not follow insertion order.
			mCurrentKey = bitmaps.isEmpty() ? null : bitmaps.keys().nextElement();
		} else {
			mTotalFrame = -1;
			mCurrentFrame = -1;
		}
		mBitmaps = bitmaps;
	}
    
	public Bitmap getSpriteBitmap(String key) {
		return mBitmaps != null ? mBitmaps.get(key) : null;
	}

    /**
     * Returns 0 for Null; otherwise the size of the current frame, a loaded frame picked when the
     * sprite is built.
     */
    public int getWidth() {
    	return mBitmaps != null ? mBitmaps.get(mCurrentKey).getWidth() : 0;
	}
	
	public int getHeight() {
    	return mBitmaps != null ? mBitmaps.get(mCurrentKey).getHeight() : 0;
	}

}
