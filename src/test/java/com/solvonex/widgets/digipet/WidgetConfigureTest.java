/*
 * Drives the widget configuration wizard and the widget provider through Robolectric, and checks
 * what reaches the database, the activity result and the drawn widget views. Each test creates
 * widget ids through the base class and opens WidgetsConfigActivity with one of those ids in the
 * intent. It then steps the wizard with gallery selections and button clicks. Results are read
 * back through DatabaseHelper, the app object's own pet lookup and the activity's shadow result,
 * so each check reads whatever the preceding clicks stored.
 */
package com.solvonex.widgets.digipet;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.activity.PetsListActivity;
import com.solvonex.widgets.digipet.activity.WidgetsConfigActivity;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetConfigureTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so the first wizard step is on
	 * screen when this returns.
	 */
	private WidgetsConfigActivity configure(int widgetId) {
		Intent intent = new Intent(app(), WidgetsConfigActivity.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(WidgetsConfigActivity.class, intent).setup().get();
	}

	/**
	 * The main looper is idled after the selection so queued selection work has run before a
	 * caller reads the info text.
	 */
	private void select(Activity activity, int position) {
		((Gallery) activity.findViewById(R.id.gallery)).setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void wizardStoresTheEggAndDrawsTheWidget() {
		int id = createWidget();
		WidgetsConfigActivity activity = configure(id);
		// Gallery position 1 on the first step is the egg choice; the info line names it before
		// Next is pressed.
		select(activity, 1);
		assertEquals("Baby Egg", text(activity, R.id.info));
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals(activity.getString(R.string.guild_step2), text(activity, R.id.textView_guild));
		assertEquals(R.drawable.egg_v2, shadowOf(((ImageView) activity.findViewById(R.id.imageView_dummyEgg)).getDrawable())
				.getCreatedFromResId());
		// On the second step, position 3 picks the background scene.
		select(activity, 3);
		assertEquals("Beach", text(activity, R.id.info));
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editText_petName).getVisibility());

		((EditText) activity.findViewById(R.id.editText_petName)).setText("   ");
		activity.findViewById(R.id.btn_next).performClick();
		assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(DatabaseHelper.getInstance(app()).GetPet(id));

		((EditText) activity.findViewById(R.id.editText_petName)).setText("Bob");
		activity.findViewById(R.id.btn_next).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result must echo the same widget id; -1 is the fallback, so a missing extra fails
		// the check.
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		// The choices are traced through: egg position 1 is stored as pet id 2000 and background
		// position 3 as bg id 3. The widget then shows bg_3, the name and the feed button image.
		Pet pet = DatabaseHelper.getInstance(app()).GetPet(id);
		assertEquals(2000, pet.getPetId());
		assertEquals(3, pet.getBgId());
		assertTrue(pet.isActive());
		assertEquals("Bob", ((TextView) widgetView(id).findViewById(R.id.pet_name)).getText().toString());
		assertEquals(R.drawable.bg_3, shadowOf(((ImageView) widgetView(id).findViewById(R.id.background_scene)).getDrawable())
				.getCreatedFromResId());
		assertEquals(R.drawable.btn_feed, shadowOf(((ImageView) widgetView(id).findViewById(R.id.button_b)).getDrawable())
				.getCreatedFromResId());
	}

	/** A restart leaves a configuration pending; the other widget that redraws first keeps its own pet. */
	@Test
	public void aPendingConfigurationGoesToItsOwnWidget() {
		int old = createWidget();
		int added = createWidget();
		storePet(old, 1300, "Rex", true);
		// The pending configuration is keyed by the added widget's id, so the redraw must apply it
		// there and leave old with Rex. Egg position 1 again becomes pet id 2000.
		WidgetsConfigActivity.SaveConfigPref(app(), added, "Bob", 1, 3);
		redraw();
		assertEquals("Rex", app().GetPet(old).getName());
		assertEquals("Bob", app().GetPet(added).getName());
		assertEquals(2000, saved(added).getPetId());
	}

	@Test
	public void backOnTheFirstStepCancelsAndNoWidgetIdFinishes() {
		WidgetsConfigActivity activity = configure(createWidget());
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// An intent with no widget id makes the activity finish as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WidgetsConfigActivity.class).setup().get().isFinishing());
	}

	@Test
	public void listButtonBindsAStoredPet() {
		// The pet is stored inactive, so it is the single entry the inactive-pet picker lists.
		storePet(7, 1300, "Old", false);
		int id = createWidget();
		WidgetsConfigActivity activity = configure(id);
		activity.findViewById(R.id.btn_list).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Pet.ACTION_PICK_INACTIVE, pick.getAction());

		PetsListActivity list = Robolectric.buildActivity(PetsListActivity.class, pick).setup().get();
		assertEquals(1, list.getListView().getCount());
		shadowOf(list.getListView()).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// The list's result intent is handed to the config activity by hand as the answer to its
		// pick request.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// The picked pet becomes active, and after a redraw its name shows on the new widget.
		assertTrue(DatabaseHelper.getInstance(app()).GetPet(id).isActive());
		redraw();
		assertEquals("Old", ((TextView) widgetView(id).findViewById(R.id.pet_name)).getText().toString());
	}

	@Test
	public void removingAWidgetStoresAHatchedPetAndDeletesAnEgg() {
		int hatched = createWidget();
		int egg = createWidget();
		storePet(hatched, 1300, "Rex", true);
		storePet(egg, 1000, "Eggy", true);
		redraw();

		// Each deletion is delivered straight to the provider registered for that id, in the form
		// the system broadcasts it.
		for (int id : new int[] { hatched, egg }) {
			Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
			shadowOf(AppWidgetManager.getInstance(app())).getAppWidgetProviderFor(id).onReceive(app(), deleted);
		}

		// The hatched pet keeps its row but becomes inactive, with the store toast. The egg's row
		// is deleted, and the app no longer holds a pet for the hatched widget id.
		assertFalse(DatabaseHelper.getInstance(app()).GetPet(hatched).isActive());
		assertEquals(app().getString(R.string.toast_store), ShadowToast.getTextOfLatestToast());
		assertNull(DatabaseHelper.getInstance(app()).GetPet(egg));
		assertNull(app().GetPet(hatched));
	}
}
