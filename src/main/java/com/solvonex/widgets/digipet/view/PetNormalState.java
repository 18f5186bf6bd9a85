/*
 * Drives the pet's idle loop, showing one frame per Draw. Frames come either from a walk that
 * paces the sprite left and right, or, after a click or when built with isTouch, from a two-frame
 * touch reaction that plays four times before walking resumes. NeedRedraw never turns false and
 * SetNextState does nothing, so this state stays until something else calls PetView.setState.
 */
package com.solvonex.widgets.digipet.view;

import android.graphics.Bitmap;

import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.MySprite;
import com.solvonex.widgets.digipet.SpriteHelper;
import com.solvonex.widgets.digipet.gamerule.PetConstants;

/**
 * Normal State for pet
 */
public class PetNormalState implements IPetViewState {

  private final static String TAG = "PetState";
  private static final String[] LEFT_FRAME_SEQ = new String[] {
      "a1", "a2", "a1", "a3"
  };
  private static final String[] RIGHT_FRAME_SEQ = new String[] {
      "b3", "b1", "b3", "b2"
  };
  private static final String[] TOUCH_FRAME_SEQ = new String[] {
      "e1", "e2"
  };

  /**
   * Walk limits in steps; each step moves the sprite 4 dp, so the horizontal offset spans -48 dp
   * to 48 dp.
   */
  private static final int BOUND_RIGHT = 12;
  private static final int BOUND_LEFT = -12;
  private static final int DIR_LEFT = 0;
  private static final int DIR_RIGHT = 1;
  private static final int TOUCH_REPEAT = 3;

  private int mPetId;
  private int mCurStep;
  private int mCurDir;
  private String mCurFrameKey;
  private boolean mSad;
  private boolean mNeedRedraw = true;
  private int mCurFrame;
  private int mTouchFrameRepeatCounter;
  private boolean mTouched;

  private MySprite sp;
  private float density;

  public PetNormalState(PetView viewContext, int petId, boolean isTouch) {
    mPetId = petId;
    mCurStep = 0;
    mCurDir = DIR_RIGHT;
    sp = MediaAssets.getInstance().getMySprite(mPetId);
    density = viewContext.getDensity();
    // reset when state init
    mCurFrame = 0;
    mTouchFrameRepeatCounter = 0;
    mTouched = isTouch;
  }

  @Override
  public void Draw(PetView viewContext, Bitmap canvas) {
    int offset_x = (int) (mCurStep * 4 * density);

    if (mTouched) {

      // The walk can leave mCurFrame at 2 or 3 when a click arrives, so wrapping it keeps the
      // index inside the two touch frames.
      mCurFrame %= 2;
      mCurFrameKey = TOUCH_FRAME_SEQ[mCurFrame];

    } else {

      if (mCurDir == DIR_RIGHT)
        mCurFrameKey = RIGHT_FRAME_SEQ[mCurFrame];
      else
        mCurFrameKey = LEFT_FRAME_SEQ[mCurFrame];

    }
    // get the bitmap from cache
    Bitmap overlay = sp.getSpriteBitmap(mCurFrameKey);

    // DrawMySprite bitmaps from center at BottomCenter position.
    SpriteHelper.DrawMySprite(canvas, overlay,
        SpriteHelper.DrawPosition.BottomCenter, offset_x, 0);

    mCurFrame++;

    if (mTouched) {

      if (mCurFrame >= TOUCH_FRAME_SEQ.length) {

        mCurFrame = 0;
        mTouchFrameRepeatCounter++;

      }

      // The counter rises once per e1/e2 pair and the test is strictly greater, so the reaction
      // runs four pairs, eight draws. mCurStep is not touched meanwhile, so the pet stays where it
      // stopped.
      if (mTouchFrameRepeatCounter > TOUCH_REPEAT) {

        mTouched = false;

      }

    } else {

      if (mCurFrame >= LEFT_FRAME_SEQ.length) {

        mCurFrame = 0;

      }

      // Direction flips only once a bound is reached, so a pet heading right from step 0 reaches
      // 12 and then steps back to 11 on that same call.
      if (mCurStep >= BOUND_RIGHT) mCurDir = DIR_LEFT;

      if (mCurStep <= BOUND_LEFT) mCurDir = DIR_RIGHT;

      if (mCurDir == DIR_RIGHT) mCurStep++;

      if (mCurDir == DIR_LEFT) mCurStep--;

    }
  }

  @Override
  public boolean NeedRedraw() {
    return mNeedRedraw;
  }

  @Override
  public void OnClick(PetView viewContext) {

    // Restarting the counter makes a click during a running reaction play four fresh pairs.
    mTouchFrameRepeatCounter = 0;
    mTouched = true;

  }

  @Override
  public void SetNextState(PetView viewContext) {

    // no more states to draw

  }

  @Override
  public int getPetViewState() {

    return PetConstants.VIEW_STATE_NORMAL;

  }
}
