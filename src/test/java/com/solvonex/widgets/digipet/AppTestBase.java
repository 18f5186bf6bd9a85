package com.solvonex.widgets.digipet;

import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetsListActivity;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with the real TabActivity and TabHost, and clears the static
 * state that would otherwise carry over to the next test in the same sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppTestBase.RealTabActivity.class, AppTestBase.RealTabHost.class,
		AppTestBase.RealTabSpec.class, AppTestBase.NoSdkSandbox.class })
public abstract class AppTestBase {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	protected PetWidgetApp app() {
		return (PetWidgetApp) RuntimeEnvironment.getApplication();
	}

	/** Binds a new widget of the app's provider on the shadow home screen. */
	protected int createWidget() {
		return shadowOf(AppWidgetManager.getInstance(app())).createWidget(PetWidgetProvider.class,
				R.layout.digipet_widget);
	}

	@After
	public void resetStatics() {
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
	}
}
