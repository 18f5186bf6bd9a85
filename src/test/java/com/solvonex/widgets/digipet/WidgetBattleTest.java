/*
 * Plays battles through the widget. openPicker taps the battle menu and one of its two buttons,
 * checks the started intent, and builds the PetsListActivity it names. pickAndConfirm clicks a
 * list row and accepts the confirmation dialog. assertFought checks the saved battle count and
 * mood, then redraws until state 9 gives way to the win or lose view. The tests cover a generated
 * opponent, a fight between two of the user's own pets, a picker started for a widget with no pet,
 * and the switch that counts a battle without a fight.
 */
package com.solvonex.widgets.digipet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetsListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetBattleTest extends AppTestBase {

	private int widgetWith(int petId) {
		int id = createWidget();
		storePet(id, petId, "Pet" + petId, true);
		redraw();
		return id;
	}

	/** Battle menu, then local (button c) or foreign (button d); returns the picker it opens. */
	private PetsListActivity openPicker(int widgetId, int button, String action) {
		tap(widgetId, R.id.button_c);
		tap(widgetId, button);
		Intent pick = shadowOf(app()).getNextStartedActivity();
		assertEquals(action, pick.getAction());
		assertEquals(widgetId, pick.getIntExtra("appWidgetId", -1));
		// The picker is built from the exact intent the widget started, so it gets the widget id
		// and pick action as the app sent them.
		return Robolectric.buildActivity(PetsListActivity.class, pick).setup().get();
	}

	private void pickAndConfirm(PetsListActivity picker, int position) {
		shadowOf(picker.getListView()).performItemClick(position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(picker.getString(R.string.battleConfirmation_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper runs the positive button's handling before the finishing check.
		ShadowLooper.idleMainLooper();
		assertTrue(picker.isFinishing());
	}

	/** The battle plays out, then the win or lose view follows. */
	private void assertFought(int widgetId) {
		Pet pet = saved(widgetId);
		assertEquals(1, pet.getBattles());
		// After one battle, wins is 0 or 1; mood is 0 after a win and 2 after a loss.
		assertEquals(pet.getWins() == 1 ? 0 : 2, pet.getMood());
		assertEquals(9, viewState(widgetId));
		// Redraws are capped at 100, so a fight that never leaves state 9 fails the assertion
		// below instead of looping forever.
		for (int i = 0; i < 100 && viewState(widgetId) == 9; i++) {
			redraw();
		}
		// 10 follows a win and 11 a loss.
		assertEquals(pet.getWins() == 1 ? 10 : 11, viewState(widgetId));
	}

	@Test
	public void localBattleAgainstAGeneratedOpponent() {
		int id = widgetWith(1300);
		PetsListActivity picker = openPicker(id, R.id.button_c, Pet.ACTION_PICK_BATTLE_RANDOM);
		ListView list = picker.getListView();
		assertEquals(10, list.getCount());
		for (int i = 0; i < 10; i++) {
			int type = ((Pet) list.getItemAtPosition(i)).getPetType();
			assertTrue(type == 3 || type == 4);
		}
		pickAndConfirm(picker, 0);
		// IsBattle is a static flag: it is set once the battle is confirmed and cleared by the
		// next redraw.
		assertTrue(PetsListActivity.IsBattle);

		redraw();
		assertFalse(PetsListActivity.IsBattle);
		assertFought(id);
	}

	@Test
	public void foreignBattleAgainstAnotherOwnPet() {
		int own = widgetWith(1300);
		int other = widgetWith(2300);
		PetsListActivity picker = openPicker(own, R.id.button_d, Pet.ACTION_PICK_BATTLE);
		// Both own pets are listed, including the one that asked; row 0 is that pet itself, which
		// gives a toast and no dialog.
		assertEquals(2, picker.getListView().getCount());

		shadowOf(picker.getListView()).performItemClick(0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You cannot battle with yourself!"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		pickAndConfirm(picker, 1);
		redraw();
		// Exactly one of the two pets wins, and both record the battle.
		assertEquals(1, saved(own).getWins() + saved(other).getWins());
		assertFought(own);
		assertEquals(1, saved(other).getBattles());
	}

	@Test
	public void localPickerForAnUnknownPetGivesTheToastAndFinishes() {
		// Widget id 42 has no stored pet, so the picker shows the data-lost toast and finishes at
		// once.
		Intent pick = new Intent(app(), PetsListActivity.class).setAction(Pet.ACTION_PICK_BATTLE_RANDOM)
				.putExtra("appWidgetId", 42);
		PetsListActivity picker = Robolectric.buildActivity(PetsListActivity.class, pick).setup().get();
		assertEquals(picker.getString(R.string.err_pet_data_lose), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void addBattleSwitchCountsBattlesAndWins() {
		int id = widgetWith(1300);
		// With the add-battle preference on, this sequence of taps counts one battle and one win
		// and starts no activity.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putBoolean(app().getString(R.string.pref_key_add_battle), true).commit();
		tap(id, R.id.button_c);
		tap(id, R.id.button_c);
		tap(id, R.id.button_d);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(1, saved(id).getBattles());
		assertEquals(1, saved(id).getWins());
	}
}
