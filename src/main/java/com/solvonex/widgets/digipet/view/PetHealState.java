/*
 * Plays a one-shot heal animation over the pet: each Draw paints the pet's resting body frame,
 * then the next of four heal overlays. After the fourth overlay NeedRedraw turns false, so
 * PetView's Redraw calls SetNextState, which swaps in a PetNormalState that starts with its touch
 * reaction. Overlay bitmaps are decoded from resources once and kept in a static cache shared by
 * every instance.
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

/**
 * Pet Heal State
 */
public class PetHealState implements IPetViewState {

  private final static String TAG = "PetCleanState";
  private static final int X_MAX_DUST = 150;
  private static final int X_MIN_DUST = 0;
  private static final int Y_MAX_DUST = 70;
  private static final int Y_MIN_DUST = 20;
  private static final int FRAME_TOTAL = 8;
  // number of dusts to show
  private static final int DUST_NUMBER = 4;
  // all drawables for each stage
  private final static int[] HEAL_FRAME_IDS = new int[] {
      R.drawable.heal_1,
      R.drawable.heal_2,
      R.drawable.heal_3,
      R.drawable.heal_4
  };

  // decoded drawables, cached on first use
  private final static Hashtable<Integer, Bitmap> CacheBitmaps =
      new Hashtable<Integer, Bitmap>();

  private int mCurFrame;
  private int mResId;
  private Bitmap mOverlay;
  private String mCurFrameKey;
  private int mPetId;
  private Random mRandom;
  private boolean mNeedRedraw = true;
  private int mFrameCounter;

  private MySprite sp;
  private float density;

  /**
   * Looks up the pet's sprite sheet once; Draw reads the body frame from it on every call.
   */
  public PetHealState(PetView viewContext, int petId) {
    mPetId = petId;
    sp = MediaAssets.getInstance().getMySprite(mPetId);
    density = viewContext.getDensity();
    mRandom = new Random();
    mCurFrame = 0;
  }

  @Override
  public void Draw(PetView viewContext, Bitmap canvas) {

    // draw the base body
    mOverlay = sp.getSpriteBitmap("a1");
    // The body goes first so the heal overlay, drawn after it, sits on top.
    SpriteHelper.DrawMySprite(canvas, mOverlay, SpriteHelper.DrawPosition.BottomCenter, 0, 0);

    mResId = HEAL_FRAME_IDS[mCurFrame];
    mOverlay = CacheBitmaps.get(mResId);
    if (mOverlay == null) {
      mOverlay =
          BitmapFactory.decodeResource(viewContext.getContext().getResources(), mResId);
      CacheBitmaps.put(mResId, mOverlay);
    }
    SpriteHelper.DrawMySprite(canvas, mOverlay, SpriteHelper.DrawPosition.Center, 30, 0);

    // One heal frame per Draw: calls one to four show heal_1 to heal_4, and after the fourth
    // mCurFrame is 4, so NeedRedraw reports false from then on.
    mCurFrame++;
    if (mCurFrame >= HEAL_FRAME_IDS.length) {

      mNeedRedraw = false;

    }
  }

  @Override
  public void OnClick(PetView viewContext) {
  }

  @Override
  public void SetNextState(PetView viewContext) {
    // Starts the normal state with isTouch true, so the pet plays its touch reaction before
    // walking again.
    viewContext.setState(new PetNormalState(viewContext, mPetId, true));
  }

  @Override
  public int getPetViewState() {
    return PetConstants.VIEW_STATE_HEAL;
  }

  @Override
  public boolean NeedRedraw() {
    return mNeedRedraw;
  }
}
