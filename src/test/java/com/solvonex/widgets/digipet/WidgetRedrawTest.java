/*
 * Checks when the widget redraw pass repaints each widget's move area, and how alarm, screen and
 * package broadcasts steer it. Tests use the base class to create widgets, store pets, fire the
 * redraw alarm and read the drawn move-area bitmap. They also watch the static
 * PetWidgetApp.REDRAW_DELAY_CYCLE counter, which a pass sets to a number of quiet cycles.
 * ScreenReceiver and DetectHomeScreen hold static state as well, so each assertion depends on the
 * broadcasts sent before it.
 */
package com.solvonex.widgets.digipet;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solvonex.widgets.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetRedrawTest extends AppTestBase {

	@Test
	public void redrawAlarmDrawsTheEggAfterItsDelayCycles() throws Exception {
		showHomeScreen();
		int id = createWidget();
		storePet(id, 1000, "Eggy", true);
		runAlarm("ACTION_WIDGET_UPDATE");
		// The first pass builds the widget and asks for two quiet cycles.
		assertEquals(2, PetWidgetApp.REDRAW_DELAY_CYCLE);
		// These two alarms use up the two quiet cycles, and the move area is still undrawn after
		// them.
		runAlarm("ACTION_WIDGET_UPDATE");
		runAlarm("ACTION_WIDGET_UPDATE");
		assertNull(moveArea(id));
		runAlarm("ACTION_WIDGET_UPDATE");
		// The full push of the home-screen pass sets four more.
		assertEquals(4, PetWidgetApp.REDRAW_DELAY_CYCLE);

		// The idle egg's first frame a3 stands alone at the bottom centre of the move area.
		assertTrue(shows(moveArea(id), 1000, "a3", 0));
	}

	@Test
	public void awayFromTheHomeScreenOnlyAPetIsRedrawn() {
		int egg = createWidget();
		int hatched = createWidget();
		storePet(egg, 1000, "Eggy", true);
		storePet(hatched, 1300, "Rex", true);
		// No showHomeScreen call is made here, so the two redraws paint only the hatched pet. The
		// egg's area stays empty and no delay cycles are set.
		redraw();
		redraw();
		assertNull(moveArea(egg));
		// The walk starts to the right with frame b3 in the middle.
		assertTrue(shows(moveArea(hatched), 1300, "b3", 0));
		assertEquals(0, PetWidgetApp.REDRAW_DELAY_CYCLE);
	}

	@Test
	public void poopIsDrawnInTheMoveArea() {
		int id = createWidget();
		storePet(id, 1300, "Rex", true);
		redraw();
		redraw();
		assertEquals(0, countPoo(moveArea(id)));
		// The poops are set on the pet the app holds, not saved to the database, and the next
		// redraw draws them from that object.
		app().GetPet(id).setPoops(5);
		redraw();
		assertTrue(countPoo(moveArea(id)) > 0);
	}

	/**
	 * Takes the colour at the centre of the poop drawable and counts move-area pixels of exactly
	 * that colour, visiting every pixel once. Zero before the poops were set and above zero after
	 * shows the poop image was painted.
	 */
	private int countPoo(Bitmap area) {
		Bitmap poo = BitmapFactory.decodeResource(app().getResources(), R.drawable.poopoo);
		int colour = poo.getPixel(poo.getWidth() / 2, poo.getHeight() / 2);
		int count = 0;
		for (int x = 0; x < area.getWidth(); x++) {
			for (int y = 0; y < area.getHeight(); y++) {
				count += area.getPixel(x, y) == colour ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void screenOffPausesTheRedrawAndScreenOnRestartsIt() {
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// The flag is cleared first so the later true value can only come from the screen-on
		// broadcast.
		app().NeedFullUpdate = false;
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		ShadowLooper.idleMainLooper();
		// Screen off leaves one scheduled alarm; screen on brings the count to two and marks a
		// full update as needed.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertFalse(ScreenReceiver.isScreenOn());

		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertTrue(app().NeedFullUpdate);
		assertTrue(ScreenReceiver.isScreenOn());
	}

	@Test
	public void packageInstallMakesTheHomeCheckReadTheHomeAppsAgain() throws Exception {
		// The only running task is a launcher from a package the home check doesn't yet treat as
		// home, so it answers false both before and after showHomeScreen.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("org.example.home", "org.example.home.Launcher");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		assertFalse(DetectHomeScreen.isHomeRunning(app()));
		showHomeScreen();
		// The home apps were read once and kept.
		assertFalse(DetectHomeScreen.isHomeRunning(app()));

		// A package-added broadcast for that package makes the next check read the home apps
		// again, and it now answers true for the same running task.
		app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.home")));
		ShadowLooper.idleMainLooper();
		assertTrue(DetectHomeScreen.isHomeRunning(app()));
	}
}
