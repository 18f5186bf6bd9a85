/*
 * Gives the tests a shared base. It runs each test under Robolectric with native graphics and
 * registers shadows so the framework's own code handles managed dialogs, tabs and the SDK sandbox
 * check. Its helpers drive the app the way the system would: binding widgets on the shadow home
 * screen, tapping widget views, firing the app's own scheduled alarm intents at PetService,
 * setting the local hour, and storing pets through DatabaseHelper. resetStatics runs after every
 * test and must list each static field a test can change.
 */
package com.solvonex.widgets.digipet;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetsListActivity;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;
import com.solvonex.widgets.digipet.view.PetView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Runs the app under Robolectric, drawing real pixels, with the real TabActivity and TabHost, and
 * clears the static state that would otherwise carry over to the next test in the same sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AppTestBase.RealDialogs.class, AppTestBase.RealTabActivity.class, AppTestBase.RealTabHost.class,
		AppTestBase.RealTabSpec.class, AppTestBase.NoSdkSandbox.class })
public abstract class AppTestBase {

	/** Managed dialogs as Android shows them: through onCreateDialog(int, Bundle). */
	@Implements(Activity.class)
	public static class RealDialogs extends ShadowActivity {
		@ForType(Activity.class)
		interface ActivityDialogs {
			@Direct
			boolean showDialog(int id, Bundle args);

			@Direct
			void removeDialog(int id);
		}

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(ActivityDialogs.class, realActivity).showDialog(id, args);
		}

		@Implementation
		protected void removeDialog(int id) {
			reflector(ActivityDialogs.class, realActivity).removeDialog(id);
		}
	}

	// These shadows declare no @Implementation methods, so they add no replacement behaviour of
	// their own for the classes they are registered for.
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// The class is named by string because it is not in the public SDK. Answering false makes
	// every intent count as an ordinary activity intent.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	// Read when the class loads, before any test of it calls localHour, so resetStatics can put
	// the default zone back.
	private static final TimeZone DEFAULT_ZONE = TimeZone.getDefault();

	protected PetWidgetApp app() {
		return (PetWidgetApp) RuntimeEnvironment.getApplication();
	}

	/** Binds a new widget of the app's provider on the shadow home screen. */
	protected int createWidget() {
		// The returned id is what the other helpers and storePet take as the key for both the
		// widget and its pet.
		return shadowOf(AppWidgetManager.getInstance(app())).createWidget(PetWidgetProvider.class,
				R.layout.digipet_widget);
	}

	/** The home-screen widget's view as the host shows it. */
	protected View widgetView(int widgetId) {
		return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widgetId);
	}

	/** Taps a view of the widget; the host sends its broadcast to the provider. */
	protected void tap(int widgetId, int viewId) {
		// Idling the main looper lets the broadcast reach the provider before this returns;
		// without it, the test would still see the state from before the tap.
		widgetView(widgetId).findViewById(viewId).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** What the widget's move area shows, or null before its first redraw. */
	protected Bitmap moveArea(int widgetId) {
		ImageView area = widgetView(widgetId).findViewById(R.id.move_area);
		// The cast assumes the move area is given a bitmap image.
		return area.getDrawable() == null ? null : ((BitmapDrawable) area.getDrawable()).getBitmap();
	}

	/** Whether the move area shows just this frame at the bottom centre, moved by offsetX. */
	protected boolean shows(Bitmap area, int petId, String frame, int offsetX) {
		// Builds the expected picture from scratch: a transparent bitmap of the same size with
		// only the frame drawn at BottomCenter. sameAs compares every pixel, so anything else the
		// widget painted makes the result false.
		Bitmap expected = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
		SpriteHelper.DrawMySprite(expected, MediaAssets.getInstance().getMySprite(petId).getSpriteBitmap(frame),
				SpriteHelper.DrawPosition.BottomCenter, offsetX, 0);
		return expected.sameAs(area);
	}

	/** Starts PetService with the intent of the app's scheduled alarm for this action. */
	protected void runAlarm(String action) {
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Only the first scheduled alarm with a matching action runs. Its saved intent is the one
		// the app registered, so the service receives what the alarm itself would deliver.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (action.equals(intent.getAction())) {
				// A new service is built for each run, and onStartCommand gets flags 0 and start
				// id 1.
				Robolectric.buildService(PetService.class, intent).create().startCommand(0, 1);
				return;
			}
		}
		// Reached when no alarm exists for the action, which fails the calling test.
		throw new AssertionError("no alarm for " + action);
	}

	/** Runs the redraw alarm through its delay cycles until the widgets are redrawn once. */
	protected void redraw() {
		// While the counter is positive, each update run only decrements it; this loop drains it
		// so the final run reaches UpdateAllWidgets. With 2 left, the runs go 2 to 1, 1 to 0, then
		// one redraw.
		while (PetWidgetApp.REDRAW_DELAY_CYCLE > 0) {
			runAlarm("ACTION_WIDGET_UPDATE");
		}
		runAlarm("ACTION_WIDGET_UPDATE");
	}

	/** Puts a home screen app's task in front. */
	protected void showHomeScreen() throws Exception {
		// Registers an activity for MAIN/HOME with the default category, because DetectHomeScreen
		// queries with MATCH_DEFAULT_ONLY and would not list it otherwise. The activity is then
		// made the top of the only running task.
		ComponentName home = new ComponentName("org.example.home", "org.example.home.Launcher");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(home, filter);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = home;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** Sets the default time zone so that the local time now is at the given hour. */
	protected void localHour(int hour) {
		// Worked example: at 20:00 UTC, hour 2 gives ((2 - 20) % 24 + 24) % 24 = 6, so GMT+6. Hour
		// 13 gives 17, which is over 12 and becomes GMT-7.
		int utcHour = (int) ((new Date().getTime() / 3600000L) % 24);
		// The double modulo keeps the offset in 0..23 when hour - utcHour is negative, since
		// Java's % keeps the dividend's sign.
		int offset = ((hour - utcHour) % 24 + 24) % 24;
		// Offsets 13..23 become -11..-1, so the zone stays within GMT-11..GMT+12. Locale.US keeps
		// the sign and digits in ASCII, and only the hour moves while the minutes stay as they
		// are.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", offset > 12 ? offset - 24 : offset)));
	}

	/** The pet as the database holds it now. */
	protected Pet saved(int widgetId) {
		return DatabaseHelper.getInstance(app()).GetPet(widgetId);
	}

	/** The widget's current view state code. */
	protected int viewState(int widgetId) {
		return app().GetView(widgetId).getCurrentViewState();
	}

	/** Stores a pet the way the app does, and returns it as the database gives it back. */
	protected Pet storePet(int widgetId, int petId, String name, boolean active) {
		// The stored pet was created three days ago, its last call time is the epoch, and its next
		// poo is one hour from now.
		Pet pet = new Pet(widgetId, petId, name);
		pet.setActive(active);
		pet.setCreateTime(new Date(new Date().getTime() - 3 * 86400000L));
		pet.setLastCallTime(new Date(0));
		pet.setNextPooTime(new Date(new Date().getTime() + 3600000L));
		DatabaseHelper.getInstance(app()).AddPet(pet);
		// Returns the pet read back from the database rather than the object built here.
		return DatabaseHelper.getInstance(app()).GetPet(widgetId);
	}

	@After
	public void resetStatics() {
		// setStaticField looks each field up by name, so renaming one of these fields in the app
		// makes this method throw after every test.
		TimeZone.setDefault(DEFAULT_ZONE);
		ReflectionHelpers.setStaticField(PetWidgetApp.class, "mRedrawIntent", null);
		ReflectionHelpers.setStaticField(PetWidgetApp.class, "mCheckingIntent", null);
		PetWidgetApp.REDRAW_DELAY_CYCLE = 0;
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(MediaAssets.class, "singleton", null);
		ReflectionHelpers.setStaticField(PetWidgetProvider.class, "mPetArrIndex", 0);
		ReflectionHelpers.setStaticField(ScreenReceiver.class, "mIsScreenOn", true);
		ReflectionHelpers.setStaticField(ScreenReceiver.class, "mlastScreenOn", 0L);
		DetectHomeScreen.clearHomePackages();
		PetsListActivity.pickAndClean();
		ReflectionHelpers.setStaticField(PetView.class, "mCacheCanvas", null);
	}
}
