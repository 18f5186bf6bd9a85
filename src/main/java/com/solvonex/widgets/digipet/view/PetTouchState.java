/*
 * Plays the pet's two-frame touch reaction five times and then hands the view back to a walking
 * PetNormalState. NeedRedraw is always true, so the handoff happens inside Draw rather than
 * through PetView's SetNextState call.
 */
package com.solvonex.widgets.digipet.view;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.MySprite;
import com.solvonex.widgets.digipet.SpriteHelper;
import com.solvonex.widgets.digipet.gamerule.PetConstants;

public class PetTouchState implements IPetViewState {

  private String[] mFrameSeq;
  private String mCurFrameID;
  private int mCurFrame;
  private MySprite sp;
  private int mPetId;
  private boolean mNeedRedraw = true;
  private int mRepeatCounter;

  private static final String TAG = "PetTouchState";
  private static int REPEAT = 5;

  PetView context;

  MediaPlayer snd = MediaAssets.getInstance()
      .getSoundPlayer(R.raw.smb_powerup_appears);

  /**
   * Caches the sprite sheet and starts at the first frame of the first pair.
   */
  public PetTouchState(PetView viewContext, int petId) {
    context = viewContext;
    mPetId = petId;
    sp = MediaAssets.getInstance().getMySprite(mPetId);
    mCurFrame = 0;
    mRepeatCounter = 0;
    mFrameSeq = new String[] {
            "e1", "e2"
        };
  }

  @Override
  public void Draw(PetView viewContext, Bitmap canvas) {

    // After five e1/e2 pairs, ten drawn frames, the next call draws nothing and replaces this
    // state; the new state first draws on the following Redraw.
    if (mRepeatCounter >= REPEAT) {

      viewContext.setState(new PetNormalState(viewContext, mPetId, false));

    } else {

      mCurFrameID = mFrameSeq[mCurFrame];

      Bitmap overlay = sp.getSpriteBitmap(mCurFrameID);
      SpriteHelper.DrawMySprite(
          canvas, overlay, SpriteHelper.DrawPosition.BottomCenter, 0, 0);

      mCurFrame++;

      // Wrapping back to 0 marks one finished pair and counts it.
      if (mCurFrame >= mFrameSeq.length) {

          mCurFrame = 0;
          mRepeatCounter++;

      }

    }
  }

  @Override
  public boolean NeedRedraw() {
    return mNeedRedraw;
  }

  @Override
  public void OnClick(PetView viewContext) {
  }

  @Override
  public void SetNextState(PetView viewContext) {
    viewContext.setState(new PetNormalState(viewContext, mPetId, false));
  }

  @Override
  public int getPetViewState() {
    return PetConstants.VIEW_STATE_TOUCH;
  }
}
