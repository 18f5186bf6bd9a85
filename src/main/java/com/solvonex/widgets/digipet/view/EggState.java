/*
 * Animates an egg by looping idle sprite frames from the pet's sprite set, one frame per Draw
 * call, drawn at the bottom centre. OnClick switches Draw to a two-frame touch animation that
 * plays three times and then falls back to the idle loop. NeedRedraw stays true and SetNextState
 * leaves the state unchanged.
 */
package com.solvonex.widgets.digipet.view;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.MySprite;
import com.solvonex.widgets.digipet.SpriteHelper;
import com.solvonex.widgets.digipet.gamerule.PetConstants;

public class EggState implements IPetViewState {
	private static final String TAG = "EggState";

	/**
	 * Idle loop of sprite keys; mNextFrame indexes it and wraps to 0 once it runs past the end.
	 */
	private static final String[] FRAME_SEQ = { "a3", "a1", "a3", "a2" };
	private static final int TOUCH_REPEAT = 3;
	private static final String[] TOUCH_SEQ = {"e1","e2"};
	MediaPlayer snd = MediaAssets.getInstance().getSoundPlayer(
			R.raw.smb_powerup_appears);

	private int mNextFrame;
	private String mCurFrameKey;
	private PetView mContext;
	private MySprite mysp;
	private boolean mNeedRedraw = true;
	private boolean mTouched;
	private int mTouchFrameRepeatCounter;

	public EggState(PetView context, int petId) {
		mContext = context;
		mysp= MediaAssets.getInstance().getMySprite(petId);
		mNextFrame = 0;
	}

	@Override
	public void Draw(PetView context, Bitmap canvas) {
		// Trace after a click: e1, e2, e1, e2, e1, e2. On the seventh call the counter reaches 3,
		// but that call still shows e1, and the idle loop then resumes at index 1 (a1).
		if (mTouched) {
			// show touch seq until it reach the loop
			if (mNextFrame >= TOUCH_SEQ.length) {
				mNextFrame = 0;
				mTouchFrameRepeatCounter += 1;
			}
			// reset touch flag
			if (mTouchFrameRepeatCounter >= TOUCH_REPEAT) {
				mTouched = false;
			}

			mCurFrameKey = TOUCH_SEQ[mNextFrame];
		} else {
			if (mNextFrame >= FRAME_SEQ.length) {
				mNextFrame = 0;
			}
			mCurFrameKey = FRAME_SEQ[mNextFrame];
		}
		Bitmap overlay = mysp.getSpriteBitmap(mCurFrameKey);
		SpriteHelper.DrawMySprite(canvas, overlay, SpriteHelper.DrawPosition.BottomCenter, 0, 0);
		mNextFrame += 1;
	}



	@Override
	public boolean NeedRedraw() {
		return mNeedRedraw;
	}

	@Override
	public void OnClick(PetView context) {
		mTouchFrameRepeatCounter = 0;
		mTouched = true;
		mNextFrame = 0;
	}

	@Override
	public void SetNextState(PetView context) {
	}

	@Override
	public int getPetViewState() {
		return PetConstants.VIEW_STATE_EGG;
	}

}
