/*
 * Plays a feeding animation. The pet alternates "f1" and "f2" at the bottom centre while the
 * chosen food is drawn 50 left of centre, moving to the next food bitmap after each full pair of
 * frames. mFoodId picks a row of mFoodSeq, and each row ends with EMPTY_ID, a stage where no food
 * is drawn. NeedRedraw stays true until the stage passes the end of the row, and SetNextState then
 * moves to PetNormalState with false.
 */
package com.solvonex.widgets.digipet.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.MySprite;
import com.solvonex.widgets.digipet.SpriteHelper;
import com.solvonex.widgets.digipet.gamerule.PetConstants;

public class PetFeedState implements IPetViewState {
	MediaPlayer snd = MediaAssets.getInstance().getSoundPlayer(
			R.raw.smb_powerup_appears);

	private static final String TAG = "PetFeedState";
	private static final int EMPTY_ID = 0;

	private String[] mFeedFrameSeq = { "f1", "f2" };
	private int[] mFoodASeqId = { R.drawable.m1, R.drawable.m2,
			R.drawable.m3, R.drawable.m4, EMPTY_ID }; // meat
	private int[] mFoodBSeqId = { R.drawable.v1, R.drawable.v2,
			R.drawable.v3, EMPTY_ID }; // vegetable
	private int[] mFoodCSeqId = { R.drawable.p1, R.drawable.p2, EMPTY_ID }; // popo
	/**
	 * Rows are indexed directly by mFoodId, so it must be 0, 1 or 2.
	 */
	private int[][] mFoodSeq = { mFoodASeqId, mFoodBSeqId, mFoodCSeqId };

	private int mCurFrame;
	private int mFoodStage;
	private String mCurFrameID;
	private MySprite mSp;
	private boolean mNeedRedraw = true;
	private final int mPetId;
	private final int mFoodId;

	public PetFeedState(PetView context, int petId, int foodId) {
		mPetId = petId;
		mFoodId = foodId; // food
		mSp = MediaAssets.getInstance().getMySprite(mPetId);
		mFoodStage = 0;
		mCurFrame = 0;

	}

	@Override
	public void Draw(PetView context, Bitmap canvas) {
		mCurFrameID = mFeedFrameSeq[mCurFrame];
		Bitmap overlay = mSp.getSpriteBitmap(mCurFrameID);
		SpriteHelper.DrawMySprite(canvas, overlay, SpriteHelper.DrawPosition.BottomCenter, 0, 0);

		// EMPTY_ID marks the final stage, where only the pet is drawn.
		if (mFoodSeq[mFoodId][mFoodStage] != EMPTY_ID) {
			overlay = BitmapFactory.decodeResource(context.getContext()
					.getResources(), mFoodSeq[mFoodId][mFoodStage]);
			SpriteHelper.DrawMySprite(canvas, overlay, SpriteHelper.DrawPosition.BottomCenter, -50, 0);
		}

		// For meat, with five stages, this takes ten calls: two each for m1 to m4 and two with no
		// food. The stage then reaches 5, and NeedRedraw returns false.
		mCurFrame++;
		if (mCurFrame >= mFeedFrameSeq.length) {
			mCurFrame = 0;
			mFoodStage++;
		}
	}

	@Override
	public boolean NeedRedraw() {
		return mFoodStage < mFoodSeq[mFoodId].length;

	}

	@Override
	public void OnClick(PetView context) {

	}

	@Override
	public void SetNextState(PetView context) {
		context.setState(new PetNormalState(context, mPetId, false));
	}

	@Override
	public int getPetViewState() {
		// The view state code comes from comparing with the PetConstants food ids, apart from the
		// row index used for mFoodSeq.
		if (mFoodId == PetConstants.FOOD_ID_MEAT) {
			return PetConstants.VIEW_STATE_FEED_A;
		} else if (mFoodId == PetConstants.FOOD_ID_VEGETABLE) {
			return PetConstants.VIEW_STATE_FEED_B;
		} else if (mFoodId == PetConstants.FOOD_ID_VITAMINS) {
			return PetConstants.VIEW_STATE_FEED_C;
		} else {
			return PetConstants.VIEW_STATE_INVALID;
		}
	}

}
