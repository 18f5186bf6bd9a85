/*
 * Keeps one in-memory Pet and PetView per home-screen widget id, loaded from the database the
 * first time each id is seen, and drives them from two repeating alarms that start PetService, one
 * for stat checks and one for redraws. UpdateAllPets advances stats, mood, sleep and evolution for
 * each loaded active pet and saves each one. UpdateAllWidgets sends every widget id of the
 * provider through UpdateWidget, which creates a pet, plays a pending battle or redraws. The
 * NeedInfoUpdate and NeedFullUpdate flags decide how much RemoteViews content is rebuilt, and
 * ResetUpdate clears them only after a pass has used them.
 */
package com.solvonex.widgets.digipet;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetViewActivity;
import com.solvonex.widgets.digipet.activity.PetsListActivity;
import com.solvonex.widgets.digipet.activity.WidgetsConfigActivity;
import com.solvonex.widgets.digipet.gamerule.PetConstants;
import com.solvonex.widgets.digipet.gamerule.PetUtils;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;
import com.solvonex.widgets.digipet.utils.Utils;
import com.solvonex.widgets.digipet.view.EggState;
import com.solvonex.widgets.digipet.view.PetBattleState;
import com.solvonex.widgets.digipet.view.PetNormalState;
import com.solvonex.widgets.digipet.view.PetSleepState;
import com.solvonex.widgets.digipet.view.PetView;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class PetWidgetApp extends Application implements OnSharedPreferenceChangeListener {

	/**
	 * Set after each stats pass so the next redraw rebuilds the info RemoteViews.
	 */
	public boolean NeedInfoUpdate = true;
	/**
	 * Also forces the buttons and background to be rebuilt; set at start, on a configuration
	 * change, by UpdateRunnable and by ScreenReceiver when the screen turns on.
	 */
	public boolean NeedFullUpdate = true;
	/**
	 * Set by UpdateWidget when it built RemoteViews from the flags, so UpdateAllWidgets clears
	 * them only after every widget in that pass had the chance to use them; clearing them inside
	 * UpdateWidget would leave later widgets in the same pass with stale content.
	 */
	public boolean ResetUpdate = false;

	/**
	 * Posting this runnable requests a full rebuild on the next redraw.
	 */
	Runnable UpdateRunnable = new Runnable() {
		public void run() {
			NeedFullUpdate = true;
		}
	};

	/**
	 * A new orientation or other configuration can change layouts, so everything is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		NeedFullUpdate = true;
	}

	private final static boolean DEBUG = false;
	private final static String TAG = "PetWidgetApp";

	/**
	 * Static so the static alarm helpers and getApplication work without an instance; they rely on
	 * onCreate having set it.
	 */
	private static Context mContext;
	private static int mOrientation;
	/**
	 * Keyed by app widget id and changed together with mPetsTable under TableLock, so an id
	 * present in one is present in the other.
	 */
	private static Hashtable<Integer, PetView> mViewsTable = new Hashtable<Integer, PetView>();
	private static Hashtable<Integer, Pet> mPetsTable = new Hashtable<Integer, Pet>();
	private static DisplayMetrics metrics;

	/**
	 * Set to 2 when a new widget is first drawn and to 4 after a full rebuild; not read in this
	 * class.
	 */
	public static int REDRAW_DELAY_CYCLE = 0;
	/**
	 * Null means the alarm is not registered; the register methods do nothing while it is set, so
	 * repeated calls keep a single alarm.
	 */
	private static PendingIntent mRedrawIntent = null;
	private static PendingIntent mCheckingIntent = null;

	/**
	 * True when at least 240000 ms passed since the stored checking time.
	 */
	private boolean mNeedUpdate;
	private long mLastCheckingTime;
	private boolean mShowNotification;
	private boolean mNotiSoundEnabled;

	private SharedPreferences prefs;
	private NotificationManager mNM;

	private DatabaseHelper mDatabaseHelper;

	private Handler mHandler;
	private Toast mToast;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;

		mOrientation = getResources().getConfiguration().orientation;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Default display metrics, handed out through getMetrics.
		metrics = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);

		mDatabaseHelper = DatabaseHelper.getInstance(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Keeps mShowNotification and mNotiSoundEnabled in step with later preference edits.
		prefs.registerOnSharedPreferenceChangeListener(this);
		mShowNotification = prefs.getBoolean(getString(R.string.pref_key_show_notification), true);
		mNotiSoundEnabled = prefs.getBoolean(getString(R.string.pref_key_enable_notification_sound), false);
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		BroadcastReceiver screenreceiver = new ScreenReceiver();
		// Screen on and off broadcasts only reach receivers registered in code, not in the
		// manifest.
		mContext.registerReceiver(screenreceiver, filter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		BroadcastReceiver appreceiver = new InstallReceiver();
		mContext.registerReceiver(appreceiver, intentFilter);

		// Starting empty makes UpdateWidget load each widget from the database on first sight.
		mViewsTable.clear();
		mPetsTable.clear();
		registerRedrawService(1000);
		registerCheckingService();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		mDatabaseHelper.close();
		super.onTerminate();
	}

	public static void registerCheckingService() {
		AlarmManager alarmManager;
		alarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);
		if (mCheckingIntent == null) {
			Intent i = new Intent(mContext, PetService.class);
			i.setAction("ACTION_PET_CHECKING");
			// Both service intents use request code 0 and the same component but differ in action,
			// so they count as distinct and FLAG_CANCEL_CURRENT here does not cancel the redraw
			// alarm.
			mCheckingIntent = PendingIntent.getService(mContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			// check every 5 minutes
			alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 2000, PetConstants.INTERVAL_PET_CHECKING,
					mCheckingIntent);
		}
	}

	public static void registerRedrawService(int delayMillis) {
		AlarmManager alarmManager;
		alarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);
		if (mRedrawIntent == null) {
			Intent i = new Intent(mContext, PetService.class);
			i.setAction("ACTION_WIDGET_UPDATE");
			mRedrawIntent = PendingIntent.getService(mContext, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			// RTC alarms do not wake the device; the first run is delayMillis from now, then every
			// INTERVAL_WIDGET_REFRESH.
			alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, PetConstants.INTERVAL_WIDGET_REFRESH, mRedrawIntent);
		}
	}

	public static void removeCheckingService() {
		AlarmManager alarmManager;
		if (mCheckingIntent != null) {
			alarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);
			alarmManager.cancel(mCheckingIntent);
			// Nulling lets the next register call build a fresh alarm.
			mCheckingIntent = null;
		}
	}

	public static void removeRedrawService() {
		AlarmManager alarmManager;
		if (mRedrawIntent != null) {
			alarmManager = (AlarmManager) mContext.getSystemService(ALARM_SERVICE);
			alarmManager.cancel(mRedrawIntent);
			mRedrawIntent = null;
		}
	}

	/**
	 * Separate monitors for the two tables, the database helper and AppWidgetManager updates.
	 */
	private final static Object TableLock = new Object();
	private final static Object DbLock = new Object();
	private final static Object WidgetsLock = new Object();

	public synchronized void UpdateAllPets() {
		// With no stored time the default is now, so the very first call finds under 4 minutes
		// elapsed and does not advance stats.
		mLastCheckingTime = prefs.getLong(getString(R.string.pref_key_checking_time), new Date().getTime());

		// pet stats only advance if the last check was at least 4 minutes ago
		if (mLastCheckingTime + 240000L > new Date().getTime()) {
			// Example: stored time t and now t+180000 gives t+240000 > t+180000, so no advance; at
			// t+300000 the stats advance.
			mNeedUpdate = false;
		} else {
			mNeedUpdate = true;
		}

		if (mDatabaseHelper == null) {
			mDatabaseHelper = DatabaseHelper.getInstance(this);
		}

		List<Integer> widgetids;

		synchronized (DbLock) {
			widgetids = mDatabaseHelper.getAllActivePetsWidgetIds();
		}

		// Ids returned by the database but not yet loaded by UpdateWidget have no table entries
		// and are skipped.
		for (Integer widgetid : widgetids) {
			if (widgetid != null) {
				Pet pet = mPetsTable.get(widgetid);
				PetView view = mViewsTable.get(widgetid);

				if (pet != null && view != null) {
					// Only energy, evolution points and poo depend on elapsed time; mood,
					// sickness, evolution and sleep checks run on every call.
					if (mNeedUpdate) {
						if (!pet.isSleeping()) {
							pet.consumeEnergy(PetConstants.ENERGY_CONSUME_PER_INTERVAL);
						}

						pet.setEvoPts(pet.getEvoPts() - 1);
						if (pet.needPoo() && !pet.isSleeping()) {
							pet.poopoo();
						}
					}

					if (pet.needSleep() && view.getCurrentViewState() == PetConstants.VIEW_STATE_NORMAL) {
						pet.setSleeping(false);
					}

					// Sickness sets once poops reach POO_TO_SICK; the notice is held back while
					// the pet sleeps.
					if (pet.getPoops() >= PetConstants.POO_TO_SICK) {
						pet.sick(true);
						if (!pet.isSleeping()) {
							showNotification(pet, PetConstants.NOTI_SICK);
						}
					}

					// Below ENERGY_TO_SAD the pet is sad, at or above ENERGY_TO_HAPPY happy,
					// anything between normal.
					if (pet.getEnergy() < PetConstants.ENERGY_TO_SAD) {
						// need food
						pet.moodSad();
						if (!pet.isSleeping()) {
							showNotification(pet, PetConstants.NOTI_FOOD);
						}
					} else if (pet.getEnergy() >= PetConstants.ENERGY_TO_HAPPY) {
						pet.moodHappy();
					} else {
						pet.moodNormal();
					}

					// These three branches are exclusive, so a pet that evolves in this pass does
					// not fall asleep or wake until a later one; the view is reset to the awake
					// state with the new pet id.
					if (pet.isEvolvable()) {
						int newpetid = PetUtils.getNextStagePetId(pet);
						pet.evolute(newpetid);
						view.setState(new PetNormalState(view, pet.getPetId(), false));

						// A pet whose new type is TYPE_BABY1 gets the hatch notice, any other type
						// the evolve notice.
						if (pet.getPetType() == PetConstants.TYPE_BABY1) {
							showNotification(pet, PetConstants.NOTI_HATCH);
						} else {
							showNotification(pet, PetConstants.NOTI_EVOLVE);
						}
						PetUtils.SaveUsedPetId(this, pet.getPetId());
					} else if (pet.getPetType() != PetConstants.TYPE_EGG
							&& view.getCurrentViewState() == PetConstants.VIEW_STATE_NORMAL && pet.needSleep()
							&& !pet.isSleeping()) {
						// Only a non-egg pet shown in the normal view state falls asleep; if its
						// lamp is still on the owner is told to switch it off.
						pet.setSleeping(true);
						view.setState(new PetSleepState(view, pet.getPetId(), pet.isLampOn()));

						if (pet.isLampOn()) {
							showNotification(pet, PetConstants.NOTI_LIGHT_OFF);
						}
					} else if (pet.getPetType() != PetConstants.TYPE_EGG
							&& (view.getCurrentViewState() == PetConstants.VIEW_STATE_SLEEP_LAMP_OFF
									|| view.getCurrentViewState() == PetConstants.VIEW_STATE_SLEEP_LAMP_ON)
							&& !pet.needSleep() && pet.isSleeping()) {
						// Waking needs the view to be in one of the two sleep states and the pet
						// to need no more sleep.
						pet.setSleeping(false);
						view.setState(new PetNormalState(view, pet.getPetId(), false));
					}

					// Every loaded pet is written back on each call, whether or not its stats
					// advanced.
					synchronized (DbLock) {
						mDatabaseHelper.updatePet(pet);
					}
				}
			}
		}

		NeedInfoUpdate = true;
		// Rewritten on every call, so the 240000 ms window is measured from the latest call,
		// advancing or not.
		prefs.edit().putLong(getString(R.string.pref_key_checking_time), new Date().getTime()).commit();
	}

	public synchronized void UpdateAllWidgets() {
		AppWidgetManager man = AppWidgetManager.getInstance(mContext.getApplicationContext());
		// getApplication here is this class's static accessor returning mContext.
		int[] ids = man.getAppWidgetIds(new ComponentName(getApplication(), PetWidgetProvider.class));
		for (int x : ids) {
			UpdateWidget(x);
		}
		if (ResetUpdate) {
			if (NeedInfoUpdate) {
				NeedInfoUpdate = false;
			}
			if (NeedFullUpdate) {
				NeedFullUpdate = false;
			}
			ResetUpdate = false;
		}
	}

	/**
	 * Takes one of three paths: an id missing from the tables is loaded or created and fully
	 * drawn; a loaded id during a battle plays the battle if it is the main pet; otherwise the
	 * view is redrawn, with freshly built RemoteViews only when the home screen shows and the
	 * screen is on.
	 */
	@SuppressLint("NewApi")
	public void UpdateWidget(int widgetId) {
		// Check if Pet exists in Tables
		if (!mViewsTable.containsKey(widgetId)) {
			// New Pets
			Pet pet;
			// A new widget pending from the config screen for this widget id is stored first and
			// read back, so the pet carries the values the database assigned.
			if (WidgetsConfigActivity.IsNew(this) && WidgetsConfigActivity.GetNewWidgetId(this) == widgetId) {
				String name = WidgetsConfigActivity.GetNewName(this);
				int bgId = WidgetsConfigActivity.GetNewBgId(this);
				int version = WidgetsConfigActivity.GetNewEggId(this) + 1;
				int petId = PetUtils.generatePetId(version, 0, 0);

				pet = new Pet(widgetId, petId, name);
				pet.setBackground(bgId);
				pet.setActive(true);
				pet.setCreateTime(new Date());

				synchronized (DbLock) {
					mDatabaseHelper.AddPet(pet);
					// Reading the row back gives the pet the values the database assigned.
					pet = mDatabaseHelper.GetPet(widgetId);
				}

				// Clearing the flag makes later unknown ids load from the database instead of
				// reusing the config values.
				WidgetsConfigActivity.SetNewFlag(this, false);
			} else {
				synchronized (DbLock) {
					pet = mDatabaseHelper.GetPet(widgetId);
				}
			}

			// Create a new Pet
			if (pet != null) {
				// A null pet means no database row for this id; the tables stay unchanged, so the
				// next pass tries again.
				PetView view = new PetView(mContext, widgetId, pet.getPetId());

				if (pet.getPetType() == PetConstants.TYPE_EGG) {
					view.setState(new EggState(view, pet.getPetId()));
				} else {
					view.setState(new PetNormalState(view, pet.getPetId(), false));
				}

				// Each builder adds to the RemoteViews it is given, chaining info, buttons and
				// background; the background receives the negated lamp state.
				RemoteViews views1 = PetWidgetProvider.createInfoRemoViews(null, mContext, pet);
				RemoteViews views2 = PetWidgetProvider.createButtonsRemoteViews(views1,
						1, mContext, pet.getWidgetId());
				RemoteViews views3 = PetWidgetProvider.createBackgroundRemoViews(views2, mContext, pet.getBgId(), !pet.isLampOn());

				synchronized (WidgetsLock) {
					AppWidgetManager man = AppWidgetManager.getInstance(mContext.getApplicationContext());
					man.updateAppWidget(pet.getWidgetId(), views3);
				}

				REDRAW_DELAY_CYCLE = 2;

				synchronized (TableLock) {
					mViewsTable.put(widgetId, view);
					mPetsTable.put(widgetId, pet);
				}

				PetUtils.SaveUsedPetId(this, pet.getPetId());
			}
		} else {
			// Update exist pets
			PetView view = mViewsTable.get(widgetId);
			Pet pet = mPetsTable.get(widgetId);
			// While a battle is pending, only the main pet's widget does anything in this pass;
			// every other widget is skipped, not redrawn.
			if (PetsListActivity.IsBattle) {
				if (pet.getWidgetId() == PetsListActivity.PetMain.getWidgetId()) {
					Pet enemyPet = PetsListActivity.PetPick;
					boolean[] winround = PetUtils.getPetWinRound(pet, enemyPet);
					// winround holds this pet's per-round results and checkWin turns them into the
					// overall outcome.
					boolean isWin = PetUtils.checkWin(winround);

					pet.battle(isWin);
					if (PetUtils.checkInjury(isWin)) {
						pet.injury(true);
						showNotification(pet, PetConstants.NOTI_INJURY);
					}

					if (!isWin) {
						pet.moodAngry();
					} else {
						pet.moodHappy();
					}

					SavePet(pet.getWidgetId());
					view.setState(new PetBattleState(view, pet.getPetId(), pet.getData().BulletId, enemyPet.getData().BulletId, winround));

					// The enemy side is updated only if its widget has a loaded view.
					PetView enemyView = mViewsTable.get(enemyPet.getWidgetId());
					if (enemyView != null) {
						// update Enemy's appwidget and view
						Pet enemyPet1 = mPetsTable.get(PetsListActivity.PetPick.getWidgetId());
						// Example: winround {true, false, true} gives loseround {false, true,
						// false}.
						boolean[] loseround = new boolean[winround.length];
						for (int i = 0; i < loseround.length; i++) {
							loseround[i] = !winround[i];
						}
						boolean enemywin;
						if (isWin) {
							enemywin = false;
						} else {
							enemywin = true;
						}

						enemyPet1.battle(enemywin);
						if (PetUtils.checkInjury(enemywin)) {
							enemyPet1.injury(true);
							showNotification(enemyPet1, PetConstants.NOTI_INJURY);
						}

						if (!enemywin) {
							enemyPet1.moodAngry();
						} else {
							enemyPet1.moodHappy();
						}

						SavePet(enemyPet1.getWidgetId());
						enemyView.setState(new PetBattleState(enemyView, enemyPet1.getPetId(), enemyPet1.getData().BulletId, pet.getData().BulletId, loseround));
					}
					PetsListActivity.pickAndClean();
				}
			} else if (DetectHomeScreen.isHomeRunning(mContext.getApplicationContext()) && ScreenReceiver.isScreenOn()) {
				synchronized (WidgetsLock) {
					// update appwidget and view
					RemoteViews rviews = null;

					// With neither flag set, rviews stays null and Redraw receives no rebuilt
					// content.
					if (NeedInfoUpdate || NeedFullUpdate) {
						rviews = PetWidgetProvider.createInfoRemoViews(null, mContext, pet);
						if (NeedFullUpdate) {
							rviews = PetWidgetProvider.createButtonsRemoteViews(rviews,
									1, mContext, pet.getWidgetId());
							rviews = PetWidgetProvider.createBackgroundRemoViews(rviews, mContext, pet.getBgId(),
									!pet.isLampOn());
						}
						// Marks that the flags were used, so UpdateAllWidgets clears them after
						// the pass.
						ResetUpdate = true;

						if (NeedFullUpdate) {
							REDRAW_DELAY_CYCLE = 4;
						}
					}

					view.Redraw(rviews);
				}
			} else {
				// not home or screen is off
				if (view.getCurrentViewState() != PetConstants.VIEW_STATE_EGG) {
					// Views in the egg state are not redrawn here; all other states are redrawn
					// with no RemoteViews.
					view.Redraw(null);
				}
			}
		}
	}

	/**
	 * Hatched pets are disabled in the database and the user is told; eggs are deleted outright;
	 * both table entries are removed either way.
	 */
	public void DeleteWidget(int widgetId) {
		if (mPetsTable.containsKey(widgetId)) {
			if (mPetsTable.get(widgetId).getPetType() != PetConstants.TYPE_EGG) {
				synchronized (DbLock) {
					mDatabaseHelper.DisablePet(mPetsTable.get(widgetId));
					Utils.showToast(this, mContext.getString(R.string.toast_store), Toast.LENGTH_LONG);
				}
			} else {
				synchronized (DbLock) {
					mDatabaseHelper.DeletePet(mPetsTable.get(widgetId));
				}
			}
		}

		synchronized (TableLock) {
			mViewsTable.remove(widgetId);
			mPetsTable.remove(widgetId);
		}
	}

	/**
	 * Writes the in-memory pet; ids not in the tables are ignored.
	 */
	public void SavePet(int widgetId) {
		Pet pet = GetPet(widgetId);
		if (pet != null) {
			synchronized (DbLock) {
				mDatabaseHelper.updatePet(pet);
			}
		}
	}

	public Pet GetPet(int widgetId) {
		if (!mPetsTable.containsKey(widgetId)) {
			return null;
		}
		return mPetsTable.get(widgetId);
	}

	/**
	 * Loads the pet from the database and fills both tables when the id is not yet known.
	 */
	public PetView GetView(int widgetId) {
		if (!mViewsTable.containsKey(widgetId)) {
			Pet pet;
			// Create a new Pet
			synchronized (DbLock) {
				pet = mDatabaseHelper.GetPet(widgetId);
			}
			PetView view = new PetView(mContext, widgetId, pet.getPetId());
			synchronized (TableLock) {
				mViewsTable.put(widgetId, view);
				mPetsTable.put(widgetId, pet);
			}
		}
		return mViewsTable.get(widgetId);
	}

	public static Context getApplication() {
		return mContext;
	}

	public static DisplayMetrics getMetrics() {
		return metrics;
	}

	public void showPetListDialog() {
		Dialog dialog = new Dialog(mContext);

		dialog.setContentView(R.layout.pet_list_activity);
		dialog.setTitle("Title...");

		dialog.show();
	}

	/**
	 * Only the two notification keys are watched; other keys leave the fields unchanged.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals(getString(R.string.pref_key_show_notification))) {
			mShowNotification = prefs.getBoolean(getString(R.string.pref_key_show_notification), true);
		}

		if (key.equals(getString(R.string.pref_key_enable_notification_sound))) {
			mNotiSoundEnabled = prefs.getBoolean(getString(R.string.pref_key_enable_notification_sound), true);
		}
	}

	private void showNotification(Pet pet, int type) {
		// Check if is during the threshold time between two notifications
		if (type != PetConstants.NOTI_HATCH && type != PetConstants.NOTI_EVOLVE) {
			// Throttled types are dropped while NOTI_INTERVAL has not passed since the pet's last
			// shown notice; hatch and evolve always get through.
			if (pet.getLastCallTime().getTime() + PetConstants.NOTI_INTERVAL >= System.currentTimeMillis()) {
				return;
			}

			if (type != PetConstants.NOTI_HATCH && type != PetConstants.NOTI_EVOLVE) {
				// The call counter rises even when the egg or settings check below then suppresses
				// the notification.
				pet.setCalls(pet.getCalls() + 1);
			}
		}

		// Eggs and a disabled setting show nothing and leave the last call time unchanged.
		if (pet.getPetType() != PetConstants.TYPE_EGG && mShowNotification) {
			String text = "";
			switch (type) {
			case PetConstants.NOTI_INJURY:
				text = getString(R.string.noti_injury);
				break;
			case PetConstants.NOTI_SICK:
				text = getString(R.string.noti_sick);
				break;
			case PetConstants.NOTI_FOOD:
				text = getString(R.string.noti_food);
				break;
			case PetConstants.NOTI_LIGHT_OFF:
				text = getString(R.string.noti_light);
				break;
			case PetConstants.NOTI_HATCH:
				text = getString(R.string.noti_hatch);
				break;
			case PetConstants.NOTI_EVOLVE:
				text = getString(R.string.noti_evolve);
				break;
			}

			// The icon is the drawable named p plus the pet id; getIdentifier returns 0 when no
			// such drawable exists.
			int resID = getResources().getIdentifier("p" + pet.getPetId(), "drawable", getPackageName());

			@SuppressWarnings("deprecation")
			Notification notification = new Notification(resID, null, System.currentTimeMillis());

			Intent i = new Intent(mContext, PetViewActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pet.getWidgetId());
			// Putting the intent's own URI in its data makes each widget's intent distinct, so
			// FLAG_UPDATE_CURRENT with request code 0 does not overwrite another pet's extras.
			i.setData(Uri.parse(i.toUri(Intent.URI_INTENT_SCHEME)));

			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

			if (mNotiSoundEnabled) {
				notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.smb_1_up);
			} else {
				notification.sound = null;
			}

			notification.setLatestEventInfo(mContext, pet.getName(), text, contentIntent);
			// Tag is the type and id the widget, so each pet holds at most one notice per type and
			// a new one replaces the old.
			mNM.notify(String.valueOf(type), pet.getWidgetId(), notification);

			pet.setLastCallTime(new Date());
		}
	}

	private void checkNotification(Pet pet) {
		mNM.cancel(pet.getWidgetId());
	}
}
