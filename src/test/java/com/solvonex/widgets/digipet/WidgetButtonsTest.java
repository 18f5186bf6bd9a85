/*
 * Taps the widget's four buttons and its move area, then checks the resulting icons, saved pet
 * values, view states, progress bars and cancelled notifications. widgetWith stores an active pet
 * with chosen energy and status on background 2, then redraws. icon reads the resource each
 * drawable was created from, and waitIdle redraws until view state 1 returns, because a tap during
 * a running animation is ignored. Notifications are posted by hand under a tag, so a test can see
 * which ones an action cancels.
 */
package com.solvonex.widgets.digipet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetViewActivity;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetButtonsTest extends AppTestBase {

	private int widgetWith(int petId, int energy, int status) {
		int id = createWidget();
		Pet pet = storePet(id, petId, "Rex", true);
		pet.setEnergy(energy);
		pet.setStatus(status);
		// Background 2 is what the lamp tests expect as bg_2 and bg_2_night.
		pet.setBgId(2);
		DatabaseHelper.getInstance(app()).updatePet(pet);
		redraw();
		return id;
	}

	private int icon(int widgetId, int viewId) {
		// getCreatedFromResId gives the resource the drawable was loaded from, which lets icons be
		// compared by resource id.
		return shadowOf(((ImageView) widgetView(widgetId).findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	private void assertIcons(int widgetId, int a, int b, int c, int d) {
		assertEquals(a, icon(widgetId, R.id.button_a));
		assertEquals(b, icon(widgetId, R.id.button_b));
		assertEquals(c, icon(widgetId, R.id.button_c));
		assertEquals(d, icon(widgetId, R.id.button_d));
	}

	/** Redraws until the running animation is over. */
	private void waitIdle(int widgetId) {
		// Thirty redraws bound the wait; an animation that never ends fails the assertion below.
		for (int i = 0; i < 30 && viewState(widgetId) != 1; i++) {
			redraw();
		}
		assertEquals(1, viewState(widgetId));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void post(String tag, int widgetId) {
		// An empty notification is enough, since tests only check whether the tag and id are still
		// present.
		notifications().notify(tag, widgetId, new Notification());
	}

	@Test
	public void pagesAndMenusSwitchTheButtons() {
		int id = widgetWith(1300, 50, 0);
		assertIcons(id, R.drawable.btn_next, R.drawable.btn_feed, R.drawable.btn_battle, R.drawable.btn_details);
		// Button a switches pages, and inside a menu it goes back; the sequence returns to page
		// one before opening each menu.
		tap(id, R.id.button_a);
		assertIcons(id, R.drawable.btn_previous, R.drawable.btn_clean, R.drawable.btn_lamp, R.drawable.btn_heal);
		tap(id, R.id.button_a);
		tap(id, R.id.button_b);
		assertIcons(id, R.drawable.btn_back, R.drawable.btn_food_a, R.drawable.btn_food_b, R.drawable.btn_food_c);
		tap(id, R.id.button_a);
		tap(id, R.id.button_c);
		assertIcons(id, R.drawable.btn_back, R.drawable.btn_train, R.drawable.btn_local, R.drawable.btn_foreign);
		tap(id, R.id.button_a);
		tap(id, R.id.button_d);
		Intent details = shadowOf(app()).getNextStartedActivity();
		assertEquals(PetViewActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(id, details.getIntExtra("appWidgetId", -1));
		// The details screen opens in a new task and is not kept in history.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, details.getFlags());
	}

	@Test
	public void foodRaisesEnergyCuresAndClearsItsNotifications() {
		int id = widgetWith(1300, 10, 1);
		post("3", id);
		post("2", id);
		tap(id, R.id.button_b);
		tap(id, R.id.button_b);
		// Food a adds 30 (10 to 40 here, 70 to 100 at the end), food b adds 20, and food c adds
		// 10, also curing status 1 and cancelling tag "2".
		assertEquals(40, saved(id).getEnergy());
		assertEquals(2, viewState(id));
		assertEquals(40, ((ProgressBar) widgetView(id).findViewById(R.id.progressBarWidget_energy)).getProgress());
		assertNull(shadowOf(notifications()).getNotification("3", id));
		// Food a leaves the sickness in place; only food c clears it below.
		assertEquals(1, saved(id).getStatus());
		// A second meal while the first is still eaten does nothing.
		tap(id, R.id.button_b);
		assertEquals(40, saved(id).getEnergy());

		waitIdle(id);
		tap(id, R.id.button_d);
		assertEquals(50, saved(id).getEnergy());
		assertEquals(0, saved(id).getStatus());
		assertNull(shadowOf(notifications()).getNotification("2", id));
		assertEquals(4, viewState(id));

		waitIdle(id);
		tap(id, R.id.button_c);
		assertEquals(70, saved(id).getEnergy());
		waitIdle(id);
		tap(id, R.id.button_b);
		assertEquals(100, saved(id).getEnergy());
	}

	@Test
	public void careButtonsIgnoreAnEgg() {
		// On the egg, feeding and training change nothing: energy stays 10, power 0 and view state
		// 0.
		int id = widgetWith(1000, 10, 0);
		tap(id, R.id.button_b);
		tap(id, R.id.button_b);
		tap(id, R.id.button_a);
		tap(id, R.id.button_c);
		tap(id, R.id.button_b);
		assertEquals(10, saved(id).getEnergy());
		assertEquals(0, saved(id).getPower());
		assertEquals(0, viewState(id));
	}

	@Test
	public void cleanHealAndTrain() {
		int id = widgetWith(1300, 50, 2);
		// Poops and power are set on the live pet. The clean button then empties the poops, heal
		// cures status 2 and cancels tag "1", and one training takes power from 29 to 30.
		app().GetPet(id).setPoops(3);
		app().GetPet(id).setPower(29);
		post("1", id);
		tap(id, R.id.button_a);
		tap(id, R.id.button_b);
		assertEquals(0, saved(id).getPoops());
		assertEquals(12, viewState(id));

		waitIdle(id);
		tap(id, R.id.button_d);
		assertEquals(0, saved(id).getStatus());
		assertNull(shadowOf(notifications()).getNotification("1", id));
		assertEquals(13, viewState(id));

		waitIdle(id);
		tap(id, R.id.button_a);
		tap(id, R.id.button_c);
		tap(id, R.id.button_b);
		assertEquals(30, saved(id).getPower());
		assertEquals(8, viewState(id));
		assertEquals(30, ((ProgressBar) widgetView(id).findViewById(R.id.progressBarWidget_power)).getProgress());
		waitIdle(id);
		tap(id, R.id.button_b);
		// A later tap of b leaves power at 30.
		assertEquals(30, saved(id).getPower());
	}

	@Test
	@Config(qualifiers = "xxxhdpi")
	public void trainingPlaysOutOnADenseScreen() {
		int id = widgetWith(1300, 50, 0);
		tap(id, R.id.button_c);
		tap(id, R.id.button_b);
		assertEquals(8, viewState(id));
		waitIdle(id);
	}

	@Test
	public void lampSwitchesTheSceneAndPutsThePetToSleepAtNight() {
		// Hour 2 makes it night, so turning the lamp off puts the pet to sleep and cancels the
		// light call; the daytime test shows the same tap only switches the background.
		localHour(2);
		int id = widgetWith(1300, 50, 0);
		post("4", id);
		tap(id, R.id.button_a);
		tap(id, R.id.button_c);
		assertFalse(saved(id).isLampOn());
		assertEquals(R.drawable.bg_2_night, icon(id, R.id.background_scene));
		assertEquals(6, viewState(id));
		assertTrue(app().GetPet(id).isSleeping());
		assertNull(shadowOf(notifications()).getNotification("4", id));

		tap(id, R.id.button_c);
		assertTrue(saved(id).isLampOn());
		assertEquals(R.drawable.bg_2, icon(id, R.id.background_scene));
		assertEquals(5, viewState(id));
	}

	@Test
	public void lampOffByDayKeepsThePetAwake() {
		localHour(13);
		int id = widgetWith(1300, 50, 0);
		tap(id, R.id.button_a);
		tap(id, R.id.button_c);
		assertFalse(saved(id).isLampOn());
		assertEquals(R.drawable.bg_2_night, icon(id, R.id.background_scene));
		assertEquals(1, viewState(id));
	}

	@Test
	public void touchWigglesTheEggAndPlaysWithThePet() throws Exception {
		// With a home app on top, DetectHomeScreen reports the home screen as running when the
		// widgets redraw.
		showHomeScreen();
		int egg = widgetWith(1000, 0, 0);
		redraw();
		tap(egg, R.id.move_area);
		redraw();
		// The touched egg shows frame e1 at the bottom centre with no offset.
		assertTrue(shows(moveArea(egg), 1000, "e1", 0));

		// Widgets share one canvas, so the move area shows the pet drawn last.
		int pet = widgetWith(1300, 50, 0);
		redraw();
		tap(pet, R.id.move_area);
		redraw();
		boolean touched = false;
		// The pet may sit at any of 25 offsets from -48 to +48 in steps of 4, in frame e1 or e2,
		// so the test only requires one of them to match.
		for (int step = -12; step <= 12; step++) {
			touched |= shows(moveArea(pet), 1300, "e1", step * 4) || shows(moveArea(pet), 1300, "e2", step * 4);
		}
		assertTrue(touched);
	}

	@Test
	public void fiveTapsWakeASleepingPet() {
		localHour(2);
		int id = widgetWith(1300, 50, 0);
		tap(id, R.id.button_a);
		tap(id, R.id.button_c);
		// Four taps leave the pet asleep in view state 6; the fifth wakes it to view state 1.
		for (int i = 0; i < 4; i++) {
			tap(id, R.id.move_area);
		}
		redraw();
		assertEquals(6, viewState(id));
		tap(id, R.id.move_area);
		redraw();
		assertEquals(1, viewState(id));
	}

	@Test
	public void debugSwitchesTurnFoodIntoEvolution() {
		int id = widgetWith(1300, 50, 0);
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(app().getString(R.string.pref_key_next_pet), true)
				.putBoolean(app().getString(R.string.pref_key_evolution_btn), true).commit();
		tap(id, R.id.button_b);
		// With both debug switches on, b is tapped once, then each c sets the pet id to the next
		// value here, and d clears the evolution points while energy stays at 50.
		int[] next = { 1100, 1100, 1200 };
		for (int petId : next) {
			tap(id, R.id.button_c);
			assertEquals(petId, saved(id).getPetId());
		}
		tap(id, R.id.button_d);
		assertEquals(0, saved(id).getEvoPts());
		assertEquals(50, saved(id).getEnergy());
	}
}
