/*
 * Shows the end-of-round pet view: each Draw paints a win or lose backdrop with the pet sprite on
 * top, stepping through frames until a set number of cycles has played or the user taps.
 * NeedRedraw reports when that animation is over, and SetNextState then hands the view back to a
 * normal state for the same pet. Backdrop bitmaps sit in a static cache shared by every instance.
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

public class PetWinState implements IPetViewState {

	static private final String TAG = "PetWinState";
	static private final boolean DEBUG = false;

	static private final String[] WIN_FRAME_SEQ = {"e1", "e2"};
	static private final String[] SAD_FRAME_SEQ = {"g1"};
	/**
	 * Keyed by drawable resource id; being static, decoded backdrops outlive any single state
	 * object.
	 */
	static private final Hashtable<Integer, Bitmap> CacheBitmaps = new Hashtable<Integer, Bitmap>();

	/**
	 * Full frame cycles allowed before redrawing stops; the check is "greater than", so four
	 * cycles play.
	 */
	private final static int TOUCH_REPEAT = 3;

	private final static int BOUND_LEFT = -12;
	private final static int BOUND_RIGHT = 12;

	private final static int DIR_LEFT = 0;
	private final static int DIR_RIGHT = 1;

	private float density;
	private boolean mTouched;
	private boolean mNeedRedraw = true;
	private MySprite sp;
	private int mCurStep;
	private int mCurDir;
	private int mCurFrame;
	private int mTouchFrameRepeatCounter;
	private int mPetId;
	private boolean mSad;
	private String mCurFrameKey;
	private int mResId;
	private final boolean mIsWin;

	public PetWinState(PetView pv, int petId, boolean isWin) {
		mPetId = petId;
		mCurStep = 0;
		mCurDir = DIR_RIGHT;
		sp = MediaAssets.getInstance().getMySprite(mPetId);
		density = pv.getDensity();
		mCurFrame = 0;
		mTouchFrameRepeatCounter = 0;
		mIsWin = isWin;
	}

	@Override
	public void Draw(PetView pv, Bitmap petCanvas) {
		// Win alternates e1 and e2, while lose always shows g1, though mCurFrame still advances so
		// the lose animation times out the same way.
		if (mIsWin) {
			mCurFrame %= 2;
			mCurFrameKey = WIN_FRAME_SEQ[mCurFrame];
			mResId = R.drawable.win;
		} else {
			mCurFrame %= 2;
			mCurFrameKey = SAD_FRAME_SEQ[0];
			mResId = R.drawable.lose;
		}

		// background overlay is decoded once per resource and cached
		Bitmap b = CacheBitmaps.get(mResId);
		if (b == null) {
			b = BitmapFactory.decodeResource(pv.getContext().getResources(), mResId);
			CacheBitmaps.put(mResId, b);
		}
		// Backdrop is drawn first so the sprite lands on top of it.
		SpriteHelper.DrawMySprite(petCanvas, b, SpriteHelper.DrawPosition.BottomCenter, 0, 0);
		b = sp.getSpriteBitmap(mCurFrameKey);
		SpriteHelper.DrawMySprite(petCanvas, b, SpriteHelper.DrawPosition.BottomCenter, 0, 0);
		mCurFrame++;
		// Uses the win sequence length for both outcomes: every two Draw calls finish a cycle, so
		// the counter hits 4 on the eighth call and redrawing stops.
		if (mCurFrame >= WIN_FRAME_SEQ.length) {
			mCurFrame = 0;
			mTouchFrameRepeatCounter++;
		}
		if (mTouchFrameRepeatCounter > TOUCH_REPEAT) {
			mNeedRedraw = false;
		}
	}

	@Override
	public boolean NeedRedraw() {
		return mNeedRedraw;
	}

	@Override
	public void OnClick(PetView pv) {
		// A tap ends the animation at once instead of waiting for the cycles.
		mNeedRedraw = false;
	}

	@Override
	public void SetNextState(PetView pv) {
		PetNormalState ns = new PetNormalState(pv, mPetId, false);
		pv.setState(ns);
	}

	@Override
	public int getPetViewState() {
		return mIsWin ? PetConstants.VIEW_STATE_WIN : PetConstants.VIEW_STATE_LOSE;
	}

}
