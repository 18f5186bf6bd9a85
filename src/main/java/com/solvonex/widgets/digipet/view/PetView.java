/*
 * Renders one home-screen widget's pet. Redraw clears a canvas bitmap, draws the pet's poops, lets
 * the current IPetViewState draw its frame and pushes the bitmap to the widget through
 * AppWidgetManager. After each push it asks the state whether it still needs frames; if not, and
 * no IAnimatable children are registered, the state picks its successor through setState. A state
 * must be set before Redraw, OnClick or getCurrentViewState is called, since each calls into it.
 */
package com.solvonex.widgets.digipet.view;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.IAnimatable;
import com.solvonex.widgets.digipet.Pet;
import com.solvonex.widgets.digipet.PetService;
import com.solvonex.widgets.digipet.PetWidgetApp;
import com.solvonex.widgets.digipet.SpriteHelper;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Set;

public class PetView {

  private static final String TAG = "PetView";
  private static final boolean DEBUG = false;

  private IPetViewState state;

  private Hashtable<Integer, Bitmap> CacheBitmaps =
      new Hashtable<Integer, Bitmap>();

  private Hashtable<Integer, Integer> CachePoopPos =
      new Hashtable<Integer, Integer>();

  // cache canvas
  private static Bitmap mCacheCanvas = null;

  private float density;

  private Context mContext;
  private int cwidth, cheight;

  private int mWidgetId;
  /**
   * While any child is registered, Redraw does not advance the state.
   */
  private volatile Set<IAnimatable> Children;

  private static final int OFFSET_MAX_POO = 0;
  private static final int OFFSET_MIN_POO = -150;

  private Random mRandom = new Random();

  public PetView(Context context, int widgetId, int petId) {

    WindowManager wm =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics dm = new DisplayMetrics();
    wm.getDefaultDisplay().getMetrics(dm);

    mContext = context;
    this.density = dm.density;
    // canvas is 144dp x 72dp
    cwidth = (int) (density * 72 * 2);
    // At density 2 this gives a 288 by 144 px canvas.
    cheight = (int) (density * 72);

    Children = new HashSet<IAnimatable>();
    mWidgetId = widgetId;
  }

  public synchronized void addAnimatable(IAnimatable child) {
    Children.add(child);
  }

  public synchronized void removeAnimatable(IAnimatable child) {
    Children.remove(child);
  }

  /**
   * Returns the application object from PetWidgetApp, not the context given to the constructor;
   * states use it to load drawables.
   */
  public Context getContext() {
    return PetWidgetApp.getApplication();
  }

  public float getDensity() {
    return density;
  }

  public int getmWidgetId() {
    return mWidgetId;
  }

  public void OnClick() {
    state.OnClick(this);
  }

  @SuppressLint("NewApi")
  public void Redraw(RemoteViews views_need_update) {

    RemoteViews rviews = views_need_update;
    if (rviews == null)
      rviews = new RemoteViews(mContext.getApplicationContext()
          .getPackageName(), R.layout.digipet_widget);

    // The canvas bitmap is static, so every PetView draws into the same one. It is created at the
    // first Redraw and erased to transparent on later calls, so the previous frame does not show
    // through.
    if (mCacheCanvas == null) {

      mCacheCanvas = Bitmap.createBitmap(cwidth, cheight, Bitmap.Config.ARGB_8888);

    } else mCacheCanvas.eraseColor(Color.TRANSPARENT);

    Bitmap canvas = mCacheCanvas;

    // Draw little stuff for every pet
    drawLittleStuff(canvas);

    // Poops go first so the state's frame is drawn over them.
    state.Draw(PetView.this, canvas);

    // set bitmap to image view
    rviews.setImageViewBitmap(R.id.move_area, canvas);

    // push the updates to system, all others are done
    AppWidgetManager mgr = AppWidgetManager
        .getInstance(mContext.getApplicationContext());

    mgr.updateAppWidget(mWidgetId, rviews);

    // check animations states here
    if (state.NeedRedraw() || Children.size() > 0) {

      if (Children.size() > 0) {

      }

    } else {

      // Reached only when the state reports no more frames and no children are registered; the
      // successor draws on the next Redraw.
      state.SetNextState(this);

    }
  }

  private void drawLittleStuff(Bitmap canvas) {
    {
      // Check if there's poo to draw
      Pet pet =
          ((PetWidgetApp) mContext.getApplicationContext()).GetPet(mWidgetId);
      int poop = pet.getPoops();
      Bitmap poo_bitmap = CacheBitmaps.get(R.drawable.poopoo);
      if (poo_bitmap == null) {
        poo_bitmap =
            BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.poopoo);
        CacheBitmaps.put(R.drawable.poopoo, poo_bitmap);
      }
      for (int i = 0; i < poop; i++) {
        // Positions are cached by poop index, so each poop keeps its spot across frames, and a new
        // poop at an index used before gets the old spot back.
        Integer position_poo = CachePoopPos.get(i);
        if (position_poo == null) {
          // random offset in [OFFSET_MIN_POO, OFFSET_MAX_POO]
          position_poo =
              (mRandom.nextInt(OFFSET_MAX_POO - OFFSET_MIN_POO + 1) + OFFSET_MIN_POO);
          CachePoopPos.put(i, position_poo);
        }
        SpriteHelper.DrawMySprite(canvas, poo_bitmap,
            SpriteHelper.DrawPosition.BottomRight, position_poo, 0);
      }
    }
  }

  public void setState(IPetViewState petState) {
    this.state = petState;
  }

  public IPetViewState getState() {
    return this.state;
  }

  public int getCurrentViewState() {
    return state.getPetViewState();
  }

  public void scheduleRedraw2() {
  }

  public void disableRedraw() {
    Intent i = new Intent(mContext, PetService.class);
    // Cancels any alarm set with an equal PendingIntent for PetService and request code 0;
    // AlarmManager matches by Intent.filterEquals, so only alarms built from a matching intent
    // stop.
    PendingIntent pi =
        PendingIntent.getService(mContext, 0, i,
            PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager m = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    m.cancel(pi);
  }

  public void updateButtonClickIntent(RemoteViews rviews) {
  }
}
