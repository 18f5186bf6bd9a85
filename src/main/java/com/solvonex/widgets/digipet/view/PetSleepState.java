/*
 * Shows the sleeping pet with the lamp on or off. Each Draw paints the single body frame for that
 * lamp setting, then one of three sleep overlays at the left, advancing to the next overlay on
 * every call. Clicks only count up; once the count reaches PetConstants.TOUCH_TO_WAKE_UP,
 * NeedRedraw turns false and PetView's Redraw moves on through SetNextState to a walking
 * PetNormalState. Decoded overlays are cached per instance.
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

/**
 * Pet Sleep with lamp on/off state
 */
public class PetSleepState implements IPetViewState {

  private final static String TAG = "PetFeedStatetState";

  // decoded drawables, cached on first use
  private Hashtable<Integer, Bitmap> CacheBitmaps =
      new Hashtable<Integer, Bitmap>();

  private final String[] SLEEP_LAMP_ON_FRAME_SEQ = new String[] {
      "g1"
  };

  private final String[] SLEEP_LAMP_OFF_FRAME_SEQ = new String[] {
      "h1"
  };

  private final int[] SLEEP_DRAWABLE_IDS = new int[] {
      R.drawable.z1,
      R.drawable.z2,
      R.drawable.z3,
  };

  private final int mPetId;
  // 5 times to stop sleeping
  private int mTouchCounter;
  // 3 images for now
  private int mSleepStage;
  private int mCurFrame;
  private final String[] mFrameSeq;
  private MySprite mSp;
  private final int mTotalFrames;
  private final boolean mIsLampOn;

  /**
   * The lamp flag fixes both the body frame sequence and the view state code for the life of this
   * instance.
   */
  public PetSleepState(PetView viewContext, int petId, boolean isLampOn) {
    mPetId = petId;
    mSp = MediaAssets.getInstance().getMySprite(petId);
    mIsLampOn = isLampOn;
    if (isLampOn) {
      mTotalFrames = SLEEP_LAMP_ON_FRAME_SEQ.length;
      mFrameSeq = SLEEP_LAMP_ON_FRAME_SEQ;
    } else {
      mTotalFrames = SLEEP_LAMP_OFF_FRAME_SEQ.length;
      mFrameSeq = SLEEP_LAMP_OFF_FRAME_SEQ;
    }
    // just always start from begining
    mSleepStage = 0;
    mCurFrame = 0;
    mTouchCounter = 0;
  }

  @Override
  public void Draw(PetView viewContext, Bitmap canvas) {

    Bitmap overlay = mSp.getSpriteBitmap(mFrameSeq[mCurFrame]);
    SpriteHelper.DrawMySprite(canvas, overlay,
        SpriteHelper.DrawPosition.BottomCenter, 0, 0);
    int id = SLEEP_DRAWABLE_IDS[mSleepStage];
    overlay = CacheBitmaps.get(id);
    if (overlay == null) {
      overlay = BitmapFactory
          .decodeResource(viewContext.getContext().getResources(), id);
      CacheBitmaps.put(id, overlay);
    }
    SpriteHelper.DrawMySprite(canvas, overlay, SpriteHelper.DrawPosition.CenterLeft, 0, 0);
    
    // next frame
    mCurFrame++;
    // mSleepStage advances on every call whatever the clicks, so the overlays run z1, z2, z3, z1
    // and so on.
    mSleepStage++;
    // Both indexes wrap; with a one-frame body sequence, mCurFrame always stays 0.
    if (mCurFrame >= mTotalFrames) mCurFrame = 0;
    if (mSleepStage >= SLEEP_DRAWABLE_IDS.length) mSleepStage = 0;
  }

  @Override
  public void OnClick(PetView viewContext) {
    // A click only counts here; the wake-up test lives in NeedRedraw, which PetView checks after
    // each draw.
    mTouchCounter++;
  }

  @Override
  public void SetNextState(PetView viewContext) {
    // Wakes into the plain walk, without the touch reaction.
    viewContext.setState(new PetNormalState(viewContext, mPetId, false));
  }

  @Override
  public int getPetViewState() {
    return (mIsLampOn) ? PetConstants.VIEW_STATE_SLEEP_LAMP_ON : PetConstants.VIEW_STATE_SLEEP_LAMP_OFF;
  }

  @Override
  public boolean NeedRedraw() {
    return (mTouchCounter < PetConstants.TOUCH_TO_WAKE_UP);
  }
}
