/*
 * Runs the set-up wizard for a newly placed pet widget: the user picks an egg, then a background,
 * then types a name, with back and next buttons moving a step counter. One gallery serves both
 * picks by swapping its adapter, and selection callbacks record the position for whichever step is
 * active. On the last step the choices go into one shared preferences file, the application is
 * asked to update the widget, and the widget id is returned as the result. A list button instead
 * opens a pets list, and a successful pick there also completes set-up.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.Pet;
import com.solvonex.widgets.digipet.PetWidgetApp;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;
import com.solvonex.widgets.digipet.utils.Utils;

import java.util.List;

public class WidgetsConfigActivity extends Activity implements OnClickListener, OnItemSelectedListener, OnFocusChangeListener {
	// layout related definiations
	private static final String TAG = "WidgetsConfigAcitivity";
	private Context mContext;
	private ImageButton mBtnBack;
	private ImageButton mBtnNext;
	private ImageButton mBtnList;
	private Gallery mGallery; // egg or background list
	private ImageView mDummyEgg; // a dummy egg before start animation
	private TextView mGuideText;
	private TextView mInfo;
	private EditText mPetName;
	private int mGalleryItemHeight;
	private int mGalleryItemWidth;
	private EggViewAdapter mEggViewAdapter;
	private BgViewAdapter mBgViewAdapter;
	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries a widget id. It is echoed
	 * back in every success result and passed to the pets list.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private DatabaseHelper mDatabaseHelper;
	private List<Pet> mStorePets;

	// guide steps
	private static final int STEP_CHOOSE_EGG = 0;
	private static final int STEP_CHOOSE_BACKGROUND = 1;
	private static final int STEP_INPUT_NAME = 2;
	private static final int STEP_FINISH = 3;
	/**
	 * Steps run 0 to 3: next adds one, back subtracts one, and onClick redraws the screen from the
	 * new value. Reaching STEP_FINISH saves and closes, or drops back to STEP_INPUT_NAME if the
	 * name is empty.
	 */
	private int mCurStep = STEP_CHOOSE_EGG;
	private String[] mEggName;
	/**
	 * Gallery positions, not drawable ids, for the egg and background choices; these positions are
	 * what gets saved.
	 */
	private int mCurEggViewPos;
	private String[] mSceneName;
	private int mCurBgViewPos;

	/**
	 * The name is trimmed before this check, so a name of only spaces counts as empty.
	 */
	private static final int MIN_NAME_LENGTH = 1; // min name length

	// shared prefs name
	private static final String PREFS_NAME = "configure";
	private static final String PREF_NEW = "new";
	private static final String PREF_WIDGET_ID = "widget_id";
	private static final String PREF_NAME = "name";
	private static final String PREF_EGG_ID = "egg_id";
	private static final String PREF_BG_ID = "bg_id";

	// Request code
	static final int PICK_INACTIVE_PET_REQUEST = 1; // The request code

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");

		super.onCreate(savedInstanceState);
		// Set first so any exit before the wizard completes reports a cancel to the widget host,
		// which treats the new widget as not configured.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.config_activity);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		mContext = this;

		mDatabaseHelper = DatabaseHelper.getInstance(this);
		mStorePets = mDatabaseHelper.getInactivePets();

		// get default height and width
		mGalleryItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_item_height);
		mGalleryItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_item_width);
		// Name arrays are indexed by gallery position; onItemSelected checks their length first,
		// so a shorter array just leaves the info text unchanged.
		mEggName = mContext.getResources().getStringArray(R.array.names_egg);
		mSceneName = mContext.getResources().getStringArray(R.array.names_scene);

		// do init
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);

		mBtnNext = (ImageButton) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);

		mBtnList = (ImageButton) findViewById(R.id.btn_list);
		mBtnList.setOnClickListener(this);

		mPetName = (EditText) findViewById(R.id.editText_petName);
		mPetName.setVisibility(View.INVISIBLE);
		mPetName.setOnFocusChangeListener(this);

		mInfo = (TextView) findViewById(R.id.info);

		mDummyEgg = (ImageView) findViewById(R.id.imageView_dummyEgg);
		mDummyEgg.setVisibility(View.INVISIBLE);

		mGuideText = (TextView) findViewById(R.id.textView_guild);
		mGuideText.setText(R.string.guild_step1);

		mGallery = (Gallery) findViewById(R.id.gallery);
		mEggViewAdapter = new EggViewAdapter(this);
		mBgViewAdapter = new BgViewAdapter(this);
		// The gallery starts with the egg adapter; onClick swaps in the background adapter at step
		// 1 and restores this one on return to step 0.
		mGallery.setAdapter(mEggViewAdapter);
		mGallery.setOnItemSelectedListener(this);

		mCurStep = STEP_CHOOSE_EGG;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Check which request we're responding to
		if (requestCode == PICK_INACTIVE_PET_REQUEST) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				Log.d(TAG, "onActivityResult mAppWidgetId=" + mAppWidgetId);

				Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				setResult(RESULT_OK, resultValue);

				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			// Back on the first step leaves the wizard, with the cancel result from onCreate still
			// in force.
			if (mCurStep == STEP_CHOOSE_EGG) {
				// do cancel configure and exit.
				Log.d(TAG, "RESULT_CANCELED finish");
				finish();
			} else {
				mCurStep--;
			}
			break;

		case R.id.btn_next:
			mCurStep++;
			break;

		case R.id.btn_list:
			// pick one of the stored inactive pets instead
			Intent i = new Intent(mContext, PetsListActivity.class);
			i.setAction("ACTION_PICK_INACTIVE");
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			startActivityForResult(i, PICK_INACTIVE_PET_REQUEST);
			// Returns early so the step-redraw block below is skipped and the wizard state stays
			// as it was while the list is open.
			return;

		default:
			break;
		}

		// Runs after the step counter has moved. Example: on step 1, pressing back sets step 0, so
		// the egg guide text and egg adapter return and the dummy egg is hidden.
		if (v.getId() == R.id.btn_back || v.getId() == R.id.btn_next) {
			if (mCurStep == STEP_CHOOSE_EGG) {
				mGuideText.setText(R.string.guild_step1);
				mPetName.setVisibility(View.INVISIBLE);
				mDummyEgg.setVisibility(View.INVISIBLE);
				mGallery.setAdapter(mEggViewAdapter);

			} else if (mCurStep == STEP_CHOOSE_BACKGROUND) {
				mGuideText.setText(R.string.guild_step2);
				mPetName.setVisibility(View.INVISIBLE);
				// getItem gives the boxed drawable id at the recorded egg position, so the egg
				// just chosen appears, animated, above the background gallery.
				int resid = (Integer) mEggViewAdapter.getItem(mCurEggViewPos);
				mDummyEgg.setImageResource(resid);
				mDummyEgg.setVisibility(View.VISIBLE);

				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.config_egg_enter);
				mDummyEgg.startAnimation(animation);

				mGallery.setAdapter(mBgViewAdapter);

			} else if (mCurStep == STEP_INPUT_NAME) {
				mGuideText.setText(R.string.guild_step3);
				mPetName.setVisibility(View.VISIBLE);
				// Gaining focus fires onFocusChange, which opens the soft keyboard for the name
				// field.
				if (!mPetName.hasFocus())
					mPetName.requestFocus();

			} else if (mCurStep == STEP_FINISH) {
				String name = mPetName.getText().toString().trim();
				if (name.length() < MIN_NAME_LENGTH) {
					Utils.showToast(this, "Please enter a name", Toast.LENGTH_SHORT);
					// Steps back one so the next press retries this check.
					mCurStep = STEP_INPUT_NAME;
					if (!mPetName.hasFocus())
						mPetName.requestFocus();

				} else {
					mPetName.setVisibility(View.INVISIBLE);
					// Saves positions, not drawable ids; commit writes them synchronously before
					// the application is told to update this widget.
					SaveConfigPref(mContext, mAppWidgetId, name, mCurEggViewPos, mCurBgViewPos);

					((PetWidgetApp) mContext.getApplicationContext()).UpdateWidget(mAppWidgetId);

					// Make sure we pass back the original appWidgetId
					Intent resultValue = new Intent();
					resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
					setResult(RESULT_OK, resultValue);

					finish();
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selection is routed by step: step 0 sets the egg choice, and steps 1 and 2 set the
		// background choice.
		if (mCurStep == STEP_CHOOSE_EGG) {
			mCurEggViewPos = position;
			if (mEggName != null && mEggName.length > position) {
				mInfo.setText(mEggName[position]);
			}

		} else if (mCurStep == STEP_CHOOSE_BACKGROUND || mCurStep == STEP_INPUT_NAME) {
			Log.d(TAG, "mCurStep == STEP_CHOOSE_BACKGROUND postion=" + position);
			mCurBgViewPos = position;
			if (mSceneName != null && mSceneName.length > position) {
				mInfo.setText(mSceneName[position]);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/** widget preference operations, will do batch action here **/
	static public void SaveConfigPref(Context context, int widgetId, String name, int eggId, int bgId) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putBoolean(PREF_NEW, true);
		prefs.putInt(PREF_WIDGET_ID, widgetId);
		prefs.putString(PREF_NAME, name);
		prefs.putInt(PREF_EGG_ID, eggId);
		prefs.putInt(PREF_BG_ID, bgId);
		prefs.commit(); // batch action
	}

	/**
	 * Sets or clears the pending flag without touching the stored values.
	 */
	static public void SetNewFlag(Context context, boolean bNew) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putBoolean(PREF_NEW, bNew);
		prefs.commit(); // batch action
	}

	static public boolean IsNew(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean bNew = prefs.getBoolean(PREF_NEW, false);
		return bNew;
	}

	static public int GetNewWidgetId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// -1 marks a missing value; the egg and background getters use the same default, while the
		// name getter falls back to a fixed placeholder string.
		int widgetId = prefs.getInt(PREF_WIDGET_ID, -1);
		return widgetId;
	}

	static public String GetNewName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String name = prefs.getString(PREF_NAME, "Unknow");
		return name;
	}

	static public int GetNewEggId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int eggId = prefs.getInt(PREF_EGG_ID, -1);
		return eggId;
	}

	static public int GetNewBgId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		int bgId = prefs.getInt(PREF_BG_ID, -1);
		return bgId;
	}

	/**
	 * Feeds the two egg drawables to the gallery. getItem returns the drawable id at a position,
	 * and getView builds a fresh ImageView sized from the activity's gallery dimensions.
	 */
	public class EggViewAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private int[] myImageIds = { R.drawable.egg_v1, R.drawable.egg_v2, };

		public EggViewAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return myImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return myImageIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageResource(myImageIds[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(mGalleryItemWidth, mGalleryItemHeight));
			i.setBackgroundResource(R.drawable.background);
			return i;
		}

	}

	/**
	 * Works like the egg adapter over six background drawables; positions 0 to 5 are what gets
	 * stored as the background choice.
	 */
	public class BgViewAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private int[] myImageIds = { R.drawable.bg_0, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5 };

		public BgViewAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return myImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return myImageIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView i = new ImageView(mContext);
			i.setImageResource(myImageIds[position]);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(mGalleryItemWidth, mGalleryItemHeight));
			i.setBackgroundResource(R.drawable.background);
			return i;
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			if (view.equals(mPetName)) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(mPetName, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}
}
