/*
 * Plays a battle animation in rounds, one step per Draw call. The pet's bullet flies right from
 * BULLET_START_X in density-scaled steps. Once past BULLET_END_X times density it comes back as
 * the opponent's bullet: the pet dodges it if the round's mWinRound entry is true, and otherwise
 * it explodes and costs a heart. A round ends when the bullet reaches x 0 or below, and redrawing
 * stops after all rounds, after two dodges, or once the hearts run out. SetNextState then moves to
 * PetWinState, passing whether PetUtils.checkWin judges the rounds a win.
 */
package com.solvonex.widgets.digipet.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.MySprite;
import com.solvonex.widgets.digipet.SpriteHelper;
import com.solvonex.widgets.digipet.gamerule.PetConstants;
import com.solvonex.widgets.digipet.gamerule.PetUtils;

import java.util.Hashtable;

public class PetBattleState implements IPetViewState {

	private static final boolean DEBUG = false;

	private static final String TAG = "PetBattleState";
	/**
	 * Shared by every instance of this class: decoded bitmaps keyed by drawable id, so each
	 * resource is decoded once and reused by later frames and later battles.
	 */
	private static final Hashtable<Integer, Bitmap> CacheBitmaps = new Hashtable<Integer, Bitmap>();
	/**
	 * Pet frame keys: "i1" on the first frame of each round and "i2" on the rest, chosen by
	 * mCurPetFrame.
	 */
	private static final String[] TRAIN_FRAME_SEQ = { "i1", "i2" };
	private static final int EXPLOSION_X = 90;
	private static final int BULLET_START_X = 30;
	private static final int BULLET_STEP_X = 30;
	private static final int BULLET_END_X = 120;
	private static final int DODGE_COUNT = 2;
	private static final int HEART_COUNT = 2;
	private static final int EMPTY_ID = 0;
	/**
	 * Values of mBulletMode; the constructor starts outgoing.
	 */
	private static final int BULLET_OUTGOING = 1;
	/**
	 * Incoming modes are chosen when the outgoing bullet passes the end mark: a dodge when the
	 * round's mWinRound entry is true, an explosion otherwise.
	 */
	private static final int BULLET_INCOMING_DODGE = 2;
	private static final int BULLET_INCOMING_EXPLO = 3;
	/**
	 * Static yet set from winround.length by each constructor, so every instance uses the length
	 * given to the most recently built one.
	 */
	private static int REPEAT_NUMBER;

	private static final int[] BULLET1_IDS = { R.drawable.b1_1, R.drawable.b1_2,
			R.drawable.b1_3 };// bat弹

	private static final int[] BULLET2_IDS = { R.drawable.b2_1,
			R.drawable.b2_2};// 冰雪弹
	
	private static final int[] BULLET3_IDS = { R.drawable.b3_1,
		R.drawable.b3_2,R.drawable.b3_3 };// 头骨弹

	private static final int[] BULLET4_IDS = { R.drawable.b4_1,
			R.drawable.b4_2,R.drawable.b4_3,R.drawable.b4_4,R.drawable.b4_5 };// 瓦片形巨弹


	private static final int[] BULLET5_IDS = { R.drawable.b5_1,
		R.drawable.b5_2,R.drawable.b5_3,R.drawable.b5_4 };// 火球弹

	private static final int[] BULLET6_IDS = { R.drawable.b6_1,
		 R.drawable.b6_2,R.drawable.b6_3 };// 电弹
	private static final int[] BULLET7_IDS = { R.drawable.b7_1,
		 R.drawable.b7_2,R.drawable.b7_3 };// 魔法弹
	
	private static final int[] BULLET8_IDS = { R.drawable.b8_1,
		R.drawable.b8_2, R.drawable.b8_3,R.drawable.b8_4 };// 雷电弹
	// Set 9 has no frames of its own and shows set 1's.
	private static final int[] BULLET9_IDS = BULLET1_IDS;

	private static final int[] BULLET10_IDS = { R.drawable.b10_1,
		R.drawable.b10_2,R.drawable.b10_3 };// 星突弹
	
	private static final int[] BULLET11_IDS = { R.drawable.b11_1,
		R.drawable.b11_2, R.drawable.b11_3,R.drawable.b11_4 ,R.drawable.b11_5};
	private static final int[] BULLET12_IDS = { R.drawable.b12_1,
		R.drawable.b12_2};
	
	/**
	 * Frame sets for the incoming bullet (getBulletIds with isL false); several reuse the same
	 * drawables as the outgoing sets.
	 */
	private static final int[] BULLET1_IDS_R = { R.drawable.b1_1r, R.drawable.b1_2r,
		R.drawable.b1_3r };// bat弹

	private static final int[] BULLET2_IDS_R = { R.drawable.b2_1,
			R.drawable.b2_2};// 冰雪弹
	
	private static final int[] BULLET3_IDS_R = { R.drawable.b3_1,
		R.drawable.b3_2,R.drawable.b3_3 };// 头骨弹

	private static final int[] BULLET4_IDS_R = { R.drawable.b4_1,
			R.drawable.b4_2,R.drawable.b4_3,R.drawable.b4_4,R.drawable.b4_5 };// 瓦片形巨弹


	private static final int[] BULLET5_IDS_R = { R.drawable.b5_1r,
		R.drawable.b5_2r,R.drawable.b5_3r,R.drawable.b5_4r };// 火球弹

	private static final int[] BULLET6_IDS_R = { R.drawable.b6_1,
		 R.drawable.b6_2,R.drawable.b6_3 };// 电弹
	private static final int[] BULLET7_IDS_R = { R.drawable.b7_1,
		 R.drawable.b7_2,R.drawable.b7_3 };// 魔法弹
	
	private static final int[] BULLET8_IDS_R = { R.drawable.b8_1r,
		R.drawable.b8_2r, R.drawable.b8_3r,R.drawable.b8_4r };// 雷电弹
	private static final int[] BULLET9_IDS_R = BULLET1_IDS_R;

	private static final int[] BULLET10_IDS_R = { R.drawable.b10_1r,
		R.drawable.b10_2r,R.drawable.b10_3r };// 星突弹
	
	private static final int[] BULLET11_IDS_R = { R.drawable.b11_1r,
		R.drawable.b11_2r, R.drawable.b11_3r,R.drawable.b11_4r ,R.drawable.b11_5};
	private static final int[] BULLET12_IDS_R = { R.drawable.b12_1r,
		R.drawable.b12_2r};
	
	private static final int[] WALL_IDS = { R.drawable.wall1,
		R.drawable.wall2, R.drawable.wall3,R.drawable.wall4 };// 墙
	
	private static final int[] EXPLOSION_IDS = { R.drawable.explosion1,
			R.drawable.explosion2, R.drawable.explosion3,R.drawable.explosion4 };
	private static final int[] EXPLOSION_OFFSET_X = { 70, 80, 90 };
	
	/**
	 * Doubles as a timer: it counts explosion frames, and also the frames during which the pet
	 * stays raised in a dodge.
	 */
	private int mCurExploFrame;


	private String mFrameKey;
	private int mCurPetFrame;
	private int mCurBulletFrame;
	/**
	 * Bullet x in pixels; it grows while outgoing, shrinks while incoming, and can go negative
	 * before the round reset puts it back.
	 */
	private int mBulletXoffset;
	private int mBulletYoffset;
	/**
	 * Index of the current round into mWinRound. It is set straight to REPEAT_NUMBER when the last
	 * heart is lost, so the next round reset ends the battle.
	 */
	private int mRepeatCount;
	private boolean mNeedRedraw = true;
	private int[] mBulletIds;
	private int[] mBulletIds2;
	private MySprite mSp;

	private float mDensity;
	/**
	 * The caller's array itself, with one entry per round; true means the pet dodges that round's
	 * incoming bullet.
	 */
	private boolean[] mWinRound;
	private int mBulletMode;
	private int mHeartCount;
	private int mDodgeCount;
	/**
	 * True while an explosion or dodge is playing. It prevents a second heart loss and holds off
	 * the turn-around and round-end checks until the effect finishes.
	 */
	private boolean isExpOrDodge;
	private final int mPetId;
	private int mPetHeight;

	public PetBattleState(PetView context, int petId, int bulletId,
			int bulletId2, boolean[] winround) {
		mSp = MediaAssets.getInstance().getMySprite(petId);
		mDensity = context.getDensity();
		mPetId = petId;
		mCurPetFrame = 0;
		mCurExploFrame = 0;
		mRepeatCount = 0;
		mBulletXoffset = BULLET_START_X;
		// get bullet ids for each bullet set
		mBulletIds = getBulletIds(bulletId, true);
		mBulletIds2 = getBulletIds(bulletId2, false);
		mWinRound = winround;
		REPEAT_NUMBER = winround.length;
		mBulletMode = BULLET_OUTGOING;
		isExpOrDodge = false;
		mHeartCount = HEART_COUNT;
		mDodgeCount = 0;
	}

	@Override
	public void Draw(PetView context, Bitmap canvas) {
		int [] bulletIds;
		if (mBulletMode==BULLET_OUTGOING) {
			bulletIds=mBulletIds;
		}
		else {
			bulletIds=mBulletIds2;
		}
		mFrameKey = TRAIN_FRAME_SEQ[mCurPetFrame];
		Bitmap overlay = mSp.getSpriteBitmap(mFrameKey);
		int petOffsetY = 0;
		// Dodge: once the incoming bullet is left of x 50, the pet is drawn with a y offset of -20
		// while mCurExploFrame counts 1, 2, 3. On the following frame the counter resets and
		// isExpOrDodge clears.
		if (mBulletMode ==BULLET_INCOMING_DODGE && mBulletXoffset<50) {
			if (mCurExploFrame < EXPLOSION_IDS.length-1) {
				isExpOrDodge = true;
				mCurExploFrame++;
			}
			else {
				isExpOrDodge = false;
				mCurExploFrame = 0;
			}
			petOffsetY = -20;
		}
			
		SpriteHelper.DrawMySprite(canvas, overlay, SpriteHelper.DrawPosition.BottomLeft, 0, petOffsetY);

		// draw player life
		Bitmap heart = CacheBitmaps.get(R.drawable.heart);

		if (heart == null) {
			heart = BitmapFactory.decodeResource(context.getContext()
					.getResources(), R.drawable.heart);
			CacheBitmaps.put(R.drawable.heart, heart);
		}
		
		// Hearts are placed relative to the top centre; with two hearts the x offsets are 0*37-16
		// = -16 and 1*37-16 = 21.
		for (int i = 0; i < mHeartCount; i++) {
			int x_heart = i*37-16;
			SpriteHelper.DrawMySprite(canvas, heart, SpriteHelper.DrawPosition.TopCenter, x_heart, 0);
		}
		// The pet's height picks the bullet row below.
		mPetHeight = overlay.getHeight();
		
		// draw bullet bitmap
		int bulletId = bulletIds[mCurBulletFrame];
		Bitmap bulletBitmap = CacheBitmaps.get(bulletId);
		if (bulletBitmap == null) {
			bulletBitmap = BitmapFactory.decodeResource(context.getContext()
					.getResources(), bulletId);
			CacheBitmaps.put(bulletId, bulletBitmap);
		}
		
		// 根据宠物所在位置调整子弹位置
		if (mPetHeight>canvas.getHeight()/2) {
			mBulletYoffset = (canvas.getHeight() - bulletBitmap.getHeight()) / 2;
		}
		else {
			mBulletYoffset = (canvas.getHeight() - bulletBitmap.getHeight()) / 2+20;
		}
		SpriteHelper.DrawMySprite(canvas, bulletBitmap, mBulletXoffset, mBulletYoffset);

		
		// Explosion: on its first frame, while isExpOrDodge is still false, one heart is lost. The
		// following frames only step through the four explosion bitmaps, and the last one clears
		// the flag.
		if (mBulletMode ==BULLET_INCOMING_EXPLO && mBulletXoffset<50) {
			if (!isExpOrDodge) {
				mHeartCount --;
				if (mHeartCount == 0) {
					// Jumping to REPEAT_NUMBER means the next round reset pushes mRepeatCount past
					// the limit and stops redrawing.
					mRepeatCount = REPEAT_NUMBER;
				}
			}
				isExpOrDodge =true;
			// draw explosion
			int exploId = EXPLOSION_IDS[mCurExploFrame];
			Bitmap exploBitmap = CacheBitmaps.get(exploId);
			if (exploBitmap == null) {
				exploBitmap = BitmapFactory.decodeResource(context.getContext()
						.getResources(), exploId);
				CacheBitmaps.put(exploId, exploBitmap);
			}
			int exploOffsetY = (canvas.getHeight() - exploBitmap.getHeight()) / 2;
			SpriteHelper.DrawMySprite(canvas, exploBitmap, SpriteHelper.DrawPosition.BottomLeft, 0, -exploOffsetY);
			if (mCurExploFrame < EXPLOSION_IDS.length-1) {
				mCurExploFrame ++;
			}
			else {
				isExpOrDodge = false;
				mCurExploFrame = 0;
			}
		}	

		// Only the first frame of a round shows "i1".
		mCurPetFrame = 1;
		// The bullet animation wraps at the end of whichever frame set is in use.
		if (mCurBulletFrame >= bulletIds.length-1) {
			mCurBulletFrame =0;
		}
		else {
			mCurBulletFrame++;
		}
		
		if (mBulletMode == BULLET_OUTGOING) {			
			mBulletXoffset += (int) (BULLET_STEP_X * mDensity);
		}
		else {
			mBulletXoffset -= (int) (BULLET_STEP_X * mDensity);
		}
		// While an effect plays, the bullet keeps moving, but neither the turn-around nor the
		// round reset can fire. Trace at density 1: x goes 30, 60, 90, 120, 150. Since 150 exceeds
		// 120, the bullet turns and comes back through 120, 90, 60 and 30, where the effect
		// starts. The round resets on the call where the effect ends, with x at -90.
		if (!isExpOrDodge) {
			if (mBulletXoffset > BULLET_END_X * mDensity) {
				if (mWinRound[mRepeatCount] == true) {
					mBulletMode =BULLET_INCOMING_DODGE;
					mDodgeCount++;
				}
				else {
					mBulletMode = BULLET_INCOMING_EXPLO;
				}

				// The frame index restarts because the incoming set can be shorter than the
				// outgoing one, and a higher index would run past its end.
				mCurBulletFrame = 0;	
			}
			
			if (mBulletXoffset <= 0) {
				mBulletMode = BULLET_OUTGOING;
				mBulletXoffset = BULLET_START_X;
				// reset frame index
				mCurBulletFrame = 0;
				// mWinRound[mRepeatCount] is read at the next turn-around, so mWinRound needs an
				// entry for every round that is played.
				mRepeatCount += 1;
				mCurPetFrame = 0;
				// check repert count
				if (mRepeatCount >= REPEAT_NUMBER ) {
					mNeedRedraw = false;
				}
				
				// Two dodged rounds end the battle, however many rounds remain.
				if(mDodgeCount >= DODGE_COUNT) {
					mNeedRedraw = false;
				}
			}
		}
	}




	/**
	 * Maps a bullet key from 1 to 12 to its frame set. isL true picks the outgoing set and false
	 * picks the incoming set; any other key, including 0, gives set 1.
	 */
	private int[] getBulletIds (int key, boolean isL) {
		int [] ids =null;
		switch (key) {
		case 1:
			ids = isL? BULLET1_IDS:BULLET1_IDS_R;
			break;
		case 2:
			ids = isL? BULLET2_IDS:BULLET2_IDS_R;
			break;
		case 3:
			ids = isL? BULLET3_IDS:BULLET3_IDS_R;
			break;
		case 4:
			ids = isL? BULLET4_IDS:BULLET4_IDS_R;
			break;
		case 5:
			ids = isL? BULLET5_IDS:BULLET5_IDS_R;
			break;
		case 6:
			ids = isL? BULLET6_IDS:BULLET6_IDS_R;
			break;
		case 7:
			ids = isL? BULLET7_IDS:BULLET7_IDS_R;
			break;
		case 8:
			ids = isL? BULLET8_IDS:BULLET8_IDS_R;
			break;
		case 9:
			ids = isL? BULLET9_IDS:BULLET9_IDS_R;
			break;
		case 10:
			ids = isL? BULLET10_IDS:BULLET10_IDS_R;
			break;
		case 11:
			ids = isL? BULLET11_IDS:BULLET11_IDS_R;
			break;
		case 12:
			ids = isL? BULLET12_IDS:BULLET12_IDS_R;
			break;		
		default:
			ids = isL? BULLET1_IDS:BULLET1_IDS_R;
			break;
		}
		return ids;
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
		IPetViewState state;
		// The outcome is judged only from the round flags; the hearts left are not passed in.
		boolean isWin = PetUtils.checkWin(mWinRound);
		if (isWin) {
			state = new PetWinState(context, mPetId, true);
		} else {
			state = new PetWinState(context, mPetId, false);
		}
		context.setState(state);
	}

	@Override
	public int getPetViewState() {
		return PetConstants.VIEW_STATE_BATTLE;
	}

}
