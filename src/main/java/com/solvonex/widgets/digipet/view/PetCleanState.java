/*
 * Shows a cleaning animation. Each Draw puts the pet's "a1" frame at the bottom centre and
 * scatters four dust sprites, each with a random frame and a random position. After six Draw calls
 * NeedRedraw turns false, and SetNextState moves to PetNormalState with true.
 */
package com.solvonex.widgets.digipet.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.MySprite;
import com.solvonex.widgets.digipet.SpriteHelper;
import com.solvonex.widgets.digipet.gamerule.PetConstants;

import java.util.Hashtable;
import java.util.Random;

public class PetCleanState implements IPetViewState {
	private static final String TAG = "PetCleanState";
	private static final int X_MIN_DUST = 0;
	private static final int X_MAX_DUST = 150;
	private static final int Y_MIN_DUST = 20;
	private static final int Y_MAX_DUST = 70;
	private static final int FRAME_TOTAL = 5;
	
	private static final int[] DUST_FRAME_IDS = { R.drawable.dust_1,
			R.drawable.dust_2, R.drawable.dust_3, R.drawable.dust_4 };
	private static final int DUST_NUMBER = 4;
	private boolean mNeedRedraw =  true;
	
	/**
	 * Shared by every instance: decoded dust bitmaps keyed by drawable id, so each one is decoded
	 * only once.
	 */
	private static final Hashtable<Integer, Bitmap> CacheBitmaps = new Hashtable<Integer, Bitmap>();

	private int mCurFrame;
	private String mCurFrameKey;
	private MySprite sp;
	private Random mRandom;
	private int mResId;
	private int mPetId;
	private Bitmap mOverlay;

	private float density;
	private int mFrameCounter;

	public PetCleanState(PetView context,int petId) {
		mPetId = petId;
		sp = MediaAssets.getInstance().getMySprite(mPetId);
		density = context.getDensity();
		mRandom = new Random();
	}

	@Override
	public void Draw(PetView context, Bitmap canvas) {
		mOverlay = sp.getSpriteBitmap("a1");
		SpriteHelper.DrawMySprite(canvas, mOverlay, SpriteHelper.DrawPosition.BottomCenter, 0, 0);
		for (int i=0;i < DUST_NUMBER;i++) {
			// nextInt(4) gives 0 to 3, matching the four entries of DUST_FRAME_IDS.
			int pos = mRandom.nextInt(4);
			mResId = DUST_FRAME_IDS[pos];
			mOverlay = CacheBitmaps.get(mResId);
			// 缓存 bitmap
			if (mOverlay == null) {
				mOverlay = BitmapFactory.decodeResource(context.getContext()
							.getResources(), mResId);
				CacheBitmaps.put(mResId, mOverlay);
			}
			// Both bounds are inclusive: nextInt(151) puts x in 0 to 150, and nextInt(51) puts y
			// in 20 to 70.
			int x_dust = X_MIN_DUST + mRandom.nextInt(X_MAX_DUST-X_MIN_DUST+1);
			int  y_dust = Y_MIN_DUST + mRandom.nextInt(Y_MAX_DUST-Y_MIN_DUST+1);
			SpriteHelper.DrawMySprite(canvas, mOverlay,x_dust, y_dust);
		}

		mFrameCounter++;
		// The counter starts at 0, so the sixth call brings it to 6, which exceeds FRAME_TOTAL and
		// ends the animation.
		if (mFrameCounter > FRAME_TOTAL) {
			mNeedRedraw = false;
		}
	}

	@Override
	public boolean NeedRedraw() {
		return mNeedRedraw;
	}

	@Override
	public void OnClick(PetView context) {

	}

	@Override
	public void SetNextState(PetView context) {
		context.setState(new PetNormalState(context, mPetId, true));
	}

	@Override
	public int getPetViewState() {
		return PetConstants.VIEW_STATE_CLEAN;
	}

}
