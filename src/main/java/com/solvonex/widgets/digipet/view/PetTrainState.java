/*
 * Animates a training round: the pet stands at the bottom left and a wall at the bottom right. A
 * bullet from one of twelve frame sets flies toward the wall, restarting and advancing the wall's
 * damage frame each time it passes the end point. Each Draw moves the bullet one step, cycles its
 * frames and, once it is past the explosion point, shows the next explosion frame. After three
 * hits NeedRedraw turns false, and PetView's Redraw calls SetNextState, starting a PetNormalState
 * with its touch reaction.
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
 * Pet Train State
 */
public class PetTrainState implements IPetViewState {

  private static final String TAG = "PetTrainState";
  private static final boolean DEBUG = false;

  // decoded drawables, cached on first use
  private static final Hashtable<Integer, Bitmap> CacheBitmaps =
      new Hashtable<Integer, Bitmap>();

  private final static String[] TRAIN_FRAME_SEQ = new String[] {
      "i1", "i2"
  };

  private final static int EMPTY_ID = 0;
  // bullet number = 12
  private final static int[] BULLET1_IDS = new int[] {
      R.drawable.b1_1,
      R.drawable.b1_2,
      R.drawable.b1_3,
  };

  private final static int[] BULLET2_IDS = new int[] {
      R.drawable.b2_1,
      R.drawable.b2_2,
  };

  private final static int[] BULLET3_IDS = new int[] {
      R.drawable.b3_1,
      R.drawable.b3_2,
      R.drawable.b3_3,
  };

  private final static int[] BULLET4_IDS = new int[] {
      R.drawable.b4_1,
      R.drawable.b4_2,
      R.drawable.b4_3,
      R.drawable.b4_4,
      R.drawable.b4_5,
  };

  private final static int[] BULLET5_IDS = new int[] {
      R.drawable.b5_1,
      R.drawable.b5_2,
      R.drawable.b5_3,
      R.drawable.b5_4,
  };

  private final static int[] BULLET6_IDS = new int[] {
      R.drawable.b6_1,
      R.drawable.b6_2,
      R.drawable.b6_3,
  };

  private final static int[] BULLET7_IDS = new int[] {
      R.drawable.b7_1,
      R.drawable.b7_2,
      R.drawable.b7_3,
  };

  private final static int[] BULLET8_IDS = new int[] {
      R.drawable.b8_1,
      R.drawable.b8_2,
      R.drawable.b8_3,
      R.drawable.b8_4,
  };

  // set 9 has no frames of its own and shows set 1's
  private final static int[] BULLET9_IDS = BULLET1_IDS;

  private final static int[] BULLET10_IDS = new int[] {
      R.drawable.b10_1,
      R.drawable.b10_2,
      R.drawable.b10_3,
  };

  private final static int[] BULLET11_IDS = new int[] {
      R.drawable.b11_1,
      R.drawable.b11_2,
      R.drawable.b11_3,
      R.drawable.b11_4,
      R.drawable.b11_5,
  };

  private final static int[] BULLET12_IDS = new int[] {
      R.drawable.b12_1,
      R.drawable.b12_2,
  };

  // one wall frame per bullet hit
  private final static int[] WALL_IDS = new int[] {
      R.drawable.wall1,
      R.drawable.wall2,
      R.drawable.wall3,
      R.drawable.wall4,
  };

  private final static int[] EXPLOSION_IDS = new int[] {
      R.drawable.explosion1,
      R.drawable.explosion2,
      R.drawable.explosion3,
      R.drawable.explosion4,
  };

  // explosion offset
  private final static int[] EXPLOSION_OFFSET_X = new int[] {
      70,
      80,
      90
  };

  // Repeat to break the wall 3 times
  private static final int REPEAT_NUMBER = 3;
  // bullet begin offset, pixel
  private static final int BULLET_START_X = 30;
  // step for each frame
  private static final int BULLET_STEP_X = 20;
  // bullet to stay, do not go further, pixel
  private static final int BULLET_END_X = 120;
  // bullet explosion begins from this point
  private static final int EXPLOSION_X = 90;

  private final int mPetId;

  private MySprite mSp;
  private String mFrameKey;

  private float mDensity;
  private boolean mNeedRedraw = true;
  private int mPetHeight;

  private int mCurPetFrame;
  private int mCurWallFrame;
  private int mCurExploFrame;
  private int mCurExploOffsetIndex;
  private int mCurBulletFrame;
  // number of time bullet hits wall
  private int mRepeatCount;
  // bullet's x offet
  private int mBulletXoffset;
  // bullet's y offset
  private int mBulletYoffset;

  private int[] mBulletIds;

  /**
   * bulletId selects the bullet frame set; ids outside 1 to 12 fall back to set 1, the frames set
   * 9 also uses. The start offset is scaled by screen density, so at density 2 the bullet begins
   * at x offset 60.
   */
  public PetTrainState(PetView viewContext, int petId, int bulletId) {

    mSp = MediaAssets.getInstance().getMySprite(petId);
    mDensity = viewContext.getDensity();
    mPetId = petId;
    mCurPetFrame = 0;
    mCurWallFrame = 0;
    mCurExploFrame = 0;
    mRepeatCount = 0;
    mBulletXoffset = (int) (BULLET_START_X * mDensity);

    switch (bulletId) {

      case 1:
        mBulletIds = BULLET1_IDS;
        break;

      case 2:
        mBulletIds = BULLET2_IDS;
        break;

      case 3:
        mBulletIds = BULLET3_IDS;
        break;

      case 4:
        mBulletIds = BULLET4_IDS;
        break;

      case 5:
        mBulletIds = BULLET5_IDS;
        break;

      case 6:
        mBulletIds = BULLET6_IDS;
        break;

      case 7:
        mBulletIds = BULLET7_IDS;
        break;

      case 8:
        mBulletIds = BULLET8_IDS;
        break;

      case 9:
        mBulletIds = BULLET9_IDS;
        break;

      case 10:
        mBulletIds = BULLET10_IDS;
        break;

      case 11:
        mBulletIds = BULLET11_IDS;
        break;

      case 12:
        mBulletIds = BULLET12_IDS;
        break;

      default:
        mBulletIds = BULLET1_IDS;
        break;

    }

  }

  @Override
  public void Draw(PetView viewContext, Bitmap canvas) {

    mFrameKey = TRAIN_FRAME_SEQ[mCurPetFrame];
    // get the bitmap from cache
    Bitmap overlay = mSp.getSpriteBitmap(mFrameKey);
    SpriteHelper.DrawMySprite(canvas, overlay,
        SpriteHelper.DrawPosition.BottomLeft, 0, 0);

    // calculate pet's height
    mPetHeight = overlay.getHeight();

    // mCurWallFrame counts hits and stops at 3, because bullet drawing halts after the third hit,
    // so the four wall frames are enough.
    int id = WALL_IDS[mCurWallFrame];
    overlay = CacheBitmaps.get(id);
    if (overlay == null) {
      overlay = BitmapFactory
          .decodeResource(viewContext.getContext().getResources(), id);
      CacheBitmaps.put(id, overlay);
    }    

    // wall always stay
    SpriteHelper.DrawMySprite(canvas, overlay,
        SpriteHelper.DrawPosition.BottomRight, 0, 0);

    // repeat enough time to avoid unlimited drawing
    if (mRepeatCount >= REPEAT_NUMBER) {

      // From here on only the pet and the finished wall are drawn; PetView sees NeedRedraw false
      // after this call and moves to the next state.
      mNeedRedraw = false;

    } else {

      // The bullet is hidden while an explosion is in progress, that is once mCurExploFrame has
      // moved past 0, and returns when the bullet restarts.
      if (mCurExploFrame <= 0) {
        int bullet_size = 0;
        id = mBulletIds[mCurBulletFrame];
        overlay = CacheBitmaps.get(id);
        if (overlay == null) {
          overlay = BitmapFactory
              .decodeResource(viewContext.getContext().getResources(), id);
          CacheBitmaps.put(id, overlay);
        }

        // bullet moves
        bullet_size = overlay.getHeight();
        // The pet's height comes from this call's pet frame above, so that draw must come first. A
        // pet taller than half the canvas gets the bullet centred vertically; a shorter one gets
        // it shifted 20 px in y.
        if (mPetHeight > canvas.getHeight() / 2)
          mBulletYoffset = (canvas.getHeight() - bullet_size) / 2;
        else
          mBulletYoffset = (canvas.getHeight() - bullet_size) / 2 + 20;

        SpriteHelper.DrawMySprite(canvas, overlay,
            mBulletXoffset, mBulletYoffset);

      }

      // The threshold grows by 10 per hit and is compared with the density-scaled bullet offset.
      // With density 1 the bullet is drawn at 30, 50, 70, 90 and 110, so on the first pass only
      // 110 passes 90 and shows the first explosion frame.
      if(mBulletXoffset > (EXPLOSION_X + 10 * mRepeatCount)){
        id = EXPLOSION_IDS[mCurExploFrame];
        overlay = CacheBitmaps.get(id);
        if (overlay == null) {
          overlay = BitmapFactory
              .decodeResource(viewContext.getContext().getResources(), id);
          CacheBitmaps.put(id, overlay);
        }
        // The x shift is -8 px per hit still to come, so -24, -16 and -8 on the three passes; the
        // y shift is minus half the canvas height left over beside the explosion bitmap.
        SpriteHelper.DrawMySprite(canvas, overlay,
            SpriteHelper.DrawPosition.BottomRight, -8 * (REPEAT_NUMBER - mRepeatCount),
            -(canvas.getHeight() - overlay.getHeight()) / 2);
        // The last explosion frame holds until the bullet restarts.
        if (mCurExploFrame < EXPLOSION_IDS.length - 1) {
          mCurExploFrame++;
        }
      }            

      // pet moves frame 1
      mBulletXoffset += (int) (BULLET_STEP_X * mDensity);
      // The pet shows its second frame while the bullet flies and its first again on the call
      // where the bullet restarts.
      mCurPetFrame = 1;

      // cycle through the bullet frames
      if (mCurBulletFrame >= mBulletIds.length - 1) {

        mCurBulletFrame = 0;

      } else {

        mCurBulletFrame++;

      }

      // bullet reached the wall: restart it and count the hit
      if (mBulletXoffset > (int) (BULLET_END_X * mDensity)) {

        // The end point is density-scaled too; at density 1 the offset reaches 130 and passes 120,
        // so each pass draws five bullet positions. Resetting the explosion frame lets the next
        // pass start its explosion from the first frame.
        mBulletXoffset = (int) (BULLET_START_X * mDensity);
        mRepeatCount++;
        mCurWallFrame++;
        // pet moves frame 0
        mCurPetFrame = 0;
        mCurExploFrame = 0;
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
    // Leaves training into the normal state, with its touch reaction first.
    viewContext.setState(new PetNormalState(viewContext, mPetId, true));
  }

  @Override
  public int getPetViewState() {
    return PetConstants.VIEW_STATE_TRAIN;
  }
}
