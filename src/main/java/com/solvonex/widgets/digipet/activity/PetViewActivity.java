/*
 * Displays one pet's details, looked up by the widget id passed as the "appWidgetId" intent extra.
 * onCreate binds the views, applies an asset typeface and creates an empty looping animation, then
 * calls refreshUI. refreshUI loads the pet through DatabaseHelper, fills the animation with frame
 * bitmaps from MediaAssets, and sets the text, icons and four progress bars using the small
 * get*String helpers. onResume reads the extra again and refreshes only when the id differs from
 * the one last shown. If no pet is stored for the id, a toast is shown and the activity finishes.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.Pet;
import com.solvonex.widgets.digipet.gamerule.PetConstants;
import com.solvonex.widgets.digipet.gamerule.PetUtils;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;
import com.solvonex.widgets.digipet.utils.Utils;

import java.util.Date;

/**
 * Shows a single pet's information.
 */
public class PetViewActivity extends Activity implements View.OnClickListener {

    private static final boolean DEBUG = false;

    private static final String TAG = "PetViewActivity";

    /**
     * Text used when the age works out negative or when a status or mood index falls outside its
     * string array.
     */
    private static final String UNKNOWN = "Unknown";
    
    private static final int INVALID_ID = -1;    
    
    /**
     * Display time in milliseconds given to every animation frame.
     */
    private static final int ANI_DURATION = 300;
    
    private static final int ANI_DURATION_LONG = 1000;
    
    /**
     * Frame keys passed to MediaAssets for a hatched pet; the list ends on "x2" again, so one loop
     * goes x1, x2, x3, x2 and then restarts at x1.
     */
    private static final String[] PET_FRAMES = { "x1", "x2", "x3", "x2" };

    /**
     * Frame keys used while the pet's type is TYPE_EGG.
     */
    private static final String[] EGG_FRAMES = { "a1", "a2", "a3" };
        
    private DatabaseHelper mDatabaseHelper;

    private Resources mResources;

    /**
     * Pet loaded by refreshUI; every get*String helper reads it, so they may only run after a
     * successful load.
     */
    private Pet mPet;

    /**
     * Widget id currently shown; onResume compares the intent extra against it to decide whether
     * to reload.
     */
    private int mWidgetId;

    private TextView mName;

    private TextView mAge;

    private TextView mMood;

    private TextView mStatus;

    private TextView mEnergy;

    private TextView mPower;
    
    private TextView mEvoPt;
    
    private TextView mWins;

    private ProgressBar mEnergyBar;

    private ProgressBar mPowerBar;
    
    private ProgressBar mEvoPtBar;
    
    private ProgressBar mWinsBar;

    private ImageView mMoodIcon;

    private ImageView mStatusIcon;
    
    private ImageView mPetAnimImage;

    private Button mPurchase;
    
    /**
     * One animation drawable created in onCreate; refreshUI adds the frames to it.
     */
    private AnimationDrawable mAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pet_view);
        setTitle(R.string.label_monster_info);

        Typeface tf = Typeface.createFromAsset(this.getAssets(),
                "fonts/BIRDB.ttf");

        mResources = getResources();
        mName = (TextView) findViewById(R.id.textView_name);

        mAge = (TextView) findViewById(R.id.textView_age);
        mMood = (TextView) findViewById(R.id.textView_mood);
        mStatus = (TextView) findViewById(R.id.textView_status);
        mEnergy = (TextView) findViewById(R.id.textView_energy);
        mPower = (TextView) findViewById(R.id.textView_power);
        mEvoPt = (TextView) findViewById(R.id.textView_evopt);
        mWins = (TextView) findViewById(R.id.textView_wins);
        mEnergyBar = (ProgressBar) findViewById(R.id.progressBar_energy);
        mPowerBar = (ProgressBar) findViewById(R.id.progressBar_power);
        mEvoPtBar = (ProgressBar) findViewById(R.id.progressBar_evopt);
        mWinsBar = (ProgressBar) findViewById(R.id.progressBar_wins);
        mMoodIcon = (ImageView) findViewById(R.id.imageView_mood);
        mStatusIcon = (ImageView) findViewById(R.id.imageView_status);
        mPurchase = (Button) findViewById(R.id.freeversion);

        mName.setTypeface(tf);
        mAge.setTypeface(tf);
        mMood.setTypeface(tf);
        mStatus.setTypeface(tf);
        mEnergy.setTypeface(tf);
        mPower.setTypeface(tf);
        mEvoPt.setTypeface(tf);
        mWins.setTypeface(tf);
        
        // The energy bar's maximum is a fixed game constant, while the power, evolution and wins
        // bars get per-pet maxima in refreshUI.
        mEnergyBar.setMax(PetConstants.MAX_ENERGY);
        
        // Setup pet animation
        mAnimation = new AnimationDrawable();
        // Not one-shot, so the frames repeat until the animation is stopped.
        mAnimation.setOneShot(false);  
        
        mPetAnimImage = (ImageView)findViewById(R.id.imageViewPetAnimation);
        
        // The same extra is read again in onResume to detect a relaunch for a different widget.
        mWidgetId = getIntent().getIntExtra("appWidgetId",
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // refreshUI may call finish(), so code placed after this call cannot assume a pet was
        // loaded.
        refreshUI(mWidgetId);
    }

    private void refreshUI(int widgetid) {

        mDatabaseHelper = DatabaseHelper.getInstance(this);
        mPet = mDatabaseHelper.GetPet(widgetid);
        
        // A null result means there is no pet for this widget id; the method returns right after
        // finish() so that none of the later steps dereference the pet.
        if ( mPet == null ) {
            
            Utils.showToast(this, 
                    "Fail to open. Please remove this monster and add it again from storage" ,
                    Toast.LENGTH_LONG);    
            finish();
            return;
        }
        
        String[] frames;
        // PetUtils derives the type from the pet id; eggs get the three egg frames and every other
        // type gets the four pet frames.
        if ( PetUtils.getPetType(mPet.getPetId()) == PetConstants.TYPE_EGG ) {
            frames = EGG_FRAMES;
        } else {

            frames = PET_FRAMES;
        }
        
        for ( int i = 0; i < frames.length; i++ ) {
            
            Bitmap mp = MediaAssets.getInstance().getPetFrameBitmap(mPet.getPetId(),frames[i]);
            // At 300 ms per frame, one pet cycle lasts 1200 ms and one egg cycle lasts 900 ms.
            mAnimation.addFrame(new BitmapDrawable(mp),ANI_DURATION);
        }

        mPetAnimImage.setImageDrawable(mAnimation);        
        // AnimationDrawable.start() called during onCreate may not animate because the drawable is
        // not yet attached to a window; posting Starter to the view defers the start until the
        // view's message queue runs it.
        mPetAnimImage.post(new Starter()); 
        
        
        mMoodIcon.setImageResource(getMoodImageResId(mPet.getMood()));
        // Only injury and sick have icons; for any other status the icon is hidden.
        if (mPet.getStatus() == PetConstants.STATE_INJURY) {
            mStatusIcon.setImageResource(R.drawable.status_injury);
        } else if (mPet.getStatus() == PetConstants.STATE_SICK) {
            mStatusIcon.setImageResource(R.drawable.status_sick);
        } else {
            mStatusIcon.setVisibility(View.GONE);
        }
        mName.setText(getNameString());
        mAge.setText(getAgeString());
        mStatus.setText(getStatusString());
        mMood.setText(getMoodString());
        
        mEnergyBar.setProgress(mPet.getEnergy());
        mPowerBar.setMax(mPet.getData().MaxPower);
        mPowerBar.setProgress(mPet.getPower());
        mEvoPtBar.setMax(mPet.getData().EvoPtsRemain);
        // Progress is EvoPtsRemain minus the pet's EvoPts; for example, EvoPtsRemain 100 and
        // EvoPts 30 give 70 out of 100.
        mEvoPtBar.setProgress(mPet.getData().EvoPtsRemain - mPet.getEvoPts());
        // Total battles is the maximum and wins is the progress, so 3 wins in 5 battles shows [
        // 3/5 ].
        mWinsBar.setMax(mPet.getBattles());
        mWinsBar.setProgress(mPet.getWins());        
        
        // The labels read the values back from the bars, and ProgressBar clamps progress to its
        // maximum, so the text matches what the bar draws.
        mEnergy.setText(getProgressBarString(mEnergyBar.getProgress(), mEnergyBar
                .getMax()));
        mPower.setText(getProgressBarString(mPowerBar.getProgress(), mPowerBar
                .getMax()));
        mEvoPt.setText(getProgressBarString(mEvoPtBar.getProgress(), mEvoPtBar
            .getMax()));
        mWins.setText(getProgressBarString(mWinsBar.getProgress(), mWinsBar
            .getMax()));
    }    

    @Override
    protected void onResume() {

        super.onResume();

        int widgetid = getIntent().getIntExtra("appWidgetId",
                AppWidgetManager.INVALID_APPWIDGET_ID);

        // Reloads only when the extra names a different widget, then records the new id.
        if (widgetid != mWidgetId) {

            refreshUI(widgetid);
            mWidgetId = widgetid;
        }
        
    }

    private String getNameString() {

        String ret = String.format("%1$s", mPet.getName());
        // The user-given name is followed by the species' FormalName on a second line, inside
        // brackets.
        ret += "\n[ " + mPet.getData().FormalName + " ]";
        return ret;
    }

    private String getAgeString() {

        Date now = new Date();
        String ret = "";

        // Elapsed milliseconds since creation; a creation time in the future gives a negative
        // difference and the text "Unknown".
        long diff = now.getTime() - mPet.getCreateTime().getTime();
        if (diff < 0) {
            ret += UNKNOWN;
        } else {
            // 1000 msec * 60 * 60 * 24 --> 1 day
            long days = diff / 1000 / 60 / 60 / 24;
            ret += String.valueOf(days);
        }
        // The stage label is appended after the day count, for example "1  [ label ]".
        ret += "  [ " + getPetTypeLabel(mPet.getPetType()) + " ]";
        return ret;
    }

    private String getStatusString() {

        String[] status = getResources().getStringArray(R.array.pet_status);
        String ret = "";

        // The status value is used directly as an index into the pet_status array; any value at or
        // beyond the array length shows "Unknown".
        if (status.length > mPet.getStatus()) {
            ret += status[mPet.getStatus()];
        } else {
            ret += UNKNOWN;
        }

        return ret;
    }

    private String getMoodString() {

        String[] mood = getResources().getStringArray(R.array.pet_mood);

        String ret = "";
        // Same indexing rule as the status text, applied to the pet_mood array.
        if (mood.length > mPet.getMood()) {
            ret += mood[mPet.getMood()];
        } else {
            ret += UNKNOWN;
        }

        return ret;
    }

    private String getProgressBarString(int progress, int max) {

        String ret = "";

        // Formats as "[ progress/max ]", so 40 and 100 give "[ 40/100 ]".
        ret += "[ " + String.valueOf(progress) + "/" + String.valueOf(max)
                + " ]";

        return ret;
    }

    private int getMoodImageResId(int mood) {

        int resId;

        // Moods other than the four constants give -1 rather than a drawable id.
        switch (mood) {
        case PetConstants.EMOTION_HAPPY:
            resId = R.drawable.mood_happy;
            break;
        case PetConstants.EMOTION_SAD:
            resId = R.drawable.mood_sad;
            break;
        case PetConstants.EMOTION_ANGRY:
            resId = R.drawable.mood_angry;
            break;
        case PetConstants.EMOTION_NORMAL:
            resId = R.drawable.mood_normal;
            break;
        default:
            resId = -1;
            break;
        }

        return resId;
    }

    @SuppressWarnings("unused")
    private int getStatusImageResId(int status) {

        int resId;

        // Sick maps to the sick icon, injury and dead both map to the injury icon, and anything
        // else maps to the happy mood icon.
        switch (status) {
        case PetConstants.STATE_SICK:
            resId = R.drawable.status_sick;
            break;
        case PetConstants.STATE_INJURY:
        case PetConstants.STATE_DEAD:
            resId = R.drawable.status_injury;
            break;
        default:
            resId = R.drawable.mood_happy;
            break;
        }

        return resId;
    }

    
    /**
     * Runnable that refreshUI posts to the animation view, so the animation starts on the UI
     * thread once the view is ready.
     */
    class Starter implements Runnable {
        public void run() {
            mAnimation.start();
        }
    }


    /** Pet type to text string */
    public String getPetTypeLabel(int type) {

        // Maps each growth-stage constant to its string resource; an unrecognised type gives an
        // empty label.
        String label;
        switch (type) {
        case PetConstants.TYPE_EGG:
            label = getString(R.string.label_egg);
            break;
        case PetConstants.TYPE_BABY1:
            label = getString(R.string.label_baby1);
            break;
        case PetConstants.TYPE_BABY2:
            label = getString(R.string.label_baby11);
            break;
        case PetConstants.TYPE_CHILD:
            label = getString(R.string.label_child);
            break;
        case PetConstants.TYPE_ADULT:
            label = getString(R.string.label_adult);
            break;
        case PetConstants.TYPE_PERFECT:
            label = getString(R.string.label_perfect);
            break;
        case PetConstants.TYPE_ULTIMATE:
            label = getString(R.string.label_ultimate);
            break;
        case PetConstants.TYPE_ULTRA:
            label = getString(R.string.label_ultra);
            break;
        default:
            label = "";
            break;
        }
        return label;
    }

    @Override
    public void onClick(View view) {
        // Only the purchase button is handled; it launches an implicit intent whose data is the
        // market_link string parsed as a URI.
        if ( view.getId() == mPurchase.getId() ) {

            Intent intent = new Intent();
            intent.setData(Uri.parse(getString(R.string.market_link)));
            startActivity(intent);            
        }
    }
}
