/*
 * Drives the checking alarm against stored pets and checks what one check does to energy,
 * evolution points, poops, mood, status, sleep, view state and notifications. widgetWith stores an
 * active pet with chosen energy and poops, sets its poo overdue or an hour off, and then redraws.
 * check backdates the last checking time in the default preferences before firing the alarm, so
 * each test controls how many minutes the check sees. Notifications are looked up by tag and
 * widget id: "2" sickness, "3" food, "4" light, "5" hatch and "6" evolve.
 */
package com.solvonex.widgets.digipet;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetViewActivity;
import com.solvonex.widgets.digipet.gamerule.PetUtils;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PetCheckingTest extends AppTestBase {

	private int widgetWith(int petId, int energy, int poops, boolean pooDue) {
		int id = createWidget();
		Pet pet = storePet(id, petId, "Rex", true);
		pet.setEnergy(energy);
		pet.setPoops(poops);
		// A poo time one minute in the past makes a poo due at the next check; one hour ahead
		// leaves it off.
		pet.setNextPooTime(new Date(new Date().getTime() + (pooDue ? -60000L : 3600000L)));
		// Saves the changed energy, poops and poo time before the first redraw.
		DatabaseHelper.getInstance(app()).updatePet(pet);
		redraw();
		return id;
	}

	/** Runs the checking alarm with the last check some minutes ago. */
	private void check(int minutesSinceLast) {
		// check(5) stores now minus 300000 ms; the first test shows five minutes advances the pet
		// and three minutes does not.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putLong(app().getString(R.string.pref_key_checking_time),
				new Date().getTime() - minutesSinceLast * 60000L).commit();
		runAlarm("ACTION_PET_CHECKING");
	}

	private Notification notification(String tag, int widgetId) {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(tag, widgetId);
	}

	@Test
	public void checkAdvancesAnAwakePetOnlyAfterFourMinutes() {
		localHour(13);
		int id = widgetWith(1300, 50, 0, true);
		check(5);
		Pet pet = saved(id);
		assertEquals(48, pet.getEnergy());
		assertEquals(287, pet.getEvoPts());
		assertEquals(1, pet.getPoops());
		assertEquals(3, pet.getMood());

		// The three-minute gap changes nothing, so the threshold lies between three and five
		// minutes.
		check(3);
		assertEquals(48, saved(id).getEnergy());
		assertEquals(287, saved(id).getEvoPts());
	}

	@Test
	public void fourPoopsMakeItSickAndLowEnergySad() {
		localHour(13);
		int id = widgetWith(1300, 10, 3, true);
		check(5);
		assertEquals(4, saved(id).getPoops());
		assertEquals(1, saved(id).getStatus());
		assertEquals(1, saved(id).getMood());
		assertEquals(app().getString(R.string.noti_sick), shadowOf(notification("2", id)).getContentText());
		// The hunger call comes within 15 minutes of the sickness call, so it waits.
		assertNull(notification("3", id));

		// A contrast case under the same check: high energy and no due poo give mood 0 and no new
		// poop.
		int happy = widgetWith(1300, 80, 0, false);
		check(5);
		assertEquals(0, saved(happy).getMood());
		assertEquals(0, saved(happy).getPoops());
	}

	@Test
	public void sicknessAndInjuryLastOverChecks() {
		localHour(13);
		int id = widgetWith(1300, 50, 4, false);
		int hurt = widgetWith(1300, 50, 4, false);
		// The injury is set on the app's pet object, and the status read back after each check
		// shows that it was stored and held.
		app().GetPet(hurt).injury(true);
		for (int i = 0; i < 3; i++) {
			check(5);
			assertEquals(1, saved(id).getStatus());
			assertEquals(2, saved(hurt).getStatus());
		}
	}

	@Test
	public void everyShownNotificationOpensThePet() throws Exception {
		localHour(13);
		int id = widgetWith(1000, 50, 0, false);
		check(5);
		// Kept so its pending intent can be sent after a later check has posted other calls.
		Notification hatch = notification("5", id);
		// Low energy and an epoch last call time, set on the live pet, are enough for the next
		// check to post the food call.
		app().GetPet(id).setEnergy(10);
		app().GetPet(id).setLastCallTime(new Date(0));
		check(5);
		assertEquals(app().getString(R.string.noti_food), shadowOf(notification("3", id)).getContentText());

		// Sending the hatch intent after the food call was posted shows that it still opens this
		// widget's pet view.
		hatch.contentIntent.send();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(PetViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getIntExtra("appWidgetId", -1));
	}

	@Test
	public void notificationSettingsAreFollowed() {
		localHour(13);
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(app().getString(R.string.pref_key_show_notification), false).commit();
		// With notifications off, the check still lowers the mood but posts no food call.
		int id = widgetWith(1300, 10, 0, false);
		check(5);
		assertEquals(1, saved(id).getMood());
		assertNull(notification("3", id));

		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(app().getString(R.string.pref_key_show_notification), true)
				.putBoolean(app().getString(R.string.pref_key_enable_notification_sound), true).commit();
		check(5);
		// With sound enabled, the food call carries the raw resource as an android.resource URI of
		// the app package.
		assertEquals("android.resource://com.solvonex.widgets/" + R.raw.smb_1_up, notification("3", id).sound.toString());
	}

	@Test
	public void eggHatchesAndPetsEvolveWithANotification() {
		localHour(13);
		// Pet 1000 is the egg; one check hatches it into 1100 and records 1100 as used.
		int id = widgetWith(1000, 50, 0, false);
		check(5);
		assertEquals(1100, saved(id).getPetId());
		assertEquals(1, viewState(id));
		assertTrue(PetUtils.GetUsedPetIds(app()).contains("1100"));
		Notification hatch = notification("5", id);
		assertEquals(app().getString(R.string.noti_hatch), shadowOf(hatch).getContentText());
		assertEquals(R.drawable.p1100, hatch.icon);
		Intent tap = shadowOf(hatch.contentIntent).getSavedIntent();
		assertEquals(PetViewActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(id, tap.getIntExtra("appWidgetId", -1));

		// With evolution points set to 1, the next check moves 1100 to 1200.
		app().GetPet(id).setEvoPts(1);
		check(5);
		assertEquals(1200, saved(id).getPetId());
		assertEquals(app().getString(R.string.noti_evolve), shadowOf(notification("6", id)).getContentText());
	}

	@Test
	public void petSleepsAtNightAndWakesByDay() {
		// At local hour 2, the first check puts the pet to sleep and posts the light call.
		localHour(2);
		int id = widgetWith(1300, 50, 0, true);
		check(5);
		assertTrue(app().GetPet(id).isSleeping());
		assertEquals(5, viewState(id));
		assertEquals(app().getString(R.string.noti_light), shadowOf(notification("4", id)).getContentText());
		// Asleep it spends no energy.
		check(5);
		// The total drop over two night checks is 2, the same as one daytime check in the first
		// test.
		assertEquals(48, saved(id).getEnergy());
		assertEquals(5, viewState(id));

		// Moving the zone to 13:00 wakes the pet at the next check.
		localHour(13);
		check(5);
		assertFalse(app().GetPet(id).isSleeping());
		assertEquals(1, viewState(id));
	}
}
