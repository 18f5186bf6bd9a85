/*
 * Checks PetsListActivity, which lists every stored pet with its name, active mark, power bar and
 * avatar frame, and handles row clicks, long presses and deletion. seed stores an egg and a
 * hatched pet as active and one pet as stored before each test. The list therefore starts with
 * those three rows at positions 0, 1 and 2. Deletion goes through a long-press menu whose first
 * item is Delete; a stored pet then asks for confirmation.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.AppTestBase;
import com.solvonex.widgets.digipet.MediaAssets;
import com.solvonex.widgets.digipet.Pet;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PetsListActivityTest extends AppTestBase {

	/**
	 * The seeded pets are kept so the note test can delete exactly these three.
	 */
	private Pet mEgg;
	private Pet mHatched;
	private Pet mStored;

	@Before
	public void seed() {
		mEgg = storePet(11, 1000, "Eggy", true);
		mHatched = storePet(12, 1300, "Rex", true);
		// Power and background are written back with updatePet, so the hatched row shows a bar of
		// 20 and the bg_4 mark.
		mHatched.setPower(20);
		mHatched.setBgId(4);
		DatabaseHelper.getInstance(app()).updatePet(mHatched);
		mStored = storePet(13, 2401, "Old", false);
	}

	private PetsListActivity open() {
		return Robolectric.setupActivity(PetsListActivity.class);
	}

	private View row(PetsListActivity activity, int position) {
		return activity.getListView().getChildAt(position);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Bitmap bitmap(View row, int id) {
		return ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void listsEveryPetWithItsBarThumbnailAndMark() {
		PetsListActivity activity = open();
		ListView list = activity.getListView();
		assertEquals(3, list.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_note).getVisibility());

		View egg = row(activity, 0);
		assertEquals("Eggy", text(egg, R.id.textViewName));
		assertEquals("Active", text(egg, R.id.textView_active));
		// The egg's avatar is frame a1 of pet 1000, while the hatched pet's avatar is frame b3 and
		// not a1.
		assertTrue(bitmap(egg, R.id.imageViewPetAvatar).sameAs(MediaAssets.getInstance().getPetFrameBitmap(1000, "a1")));

		View hatched = row(activity, 1);
		ProgressBar power = hatched.findViewById(R.id.progressBarList_power);
		assertEquals(30, power.getMax());
		assertEquals(20, power.getProgress());
		assertTrue(bitmap(hatched, R.id.imageViewPetAvatar).sameAs(MediaAssets.getInstance().getPetFrameBitmap(1300, "b3")));
		assertFalse(bitmap(hatched, R.id.imageViewPetAvatar).sameAs(MediaAssets.getInstance().getPetFrameBitmap(1300, "a1")));
		// An active hatched pet's mark is its background image; the stored pet below shows the
		// storage image instead.
		assertEquals(R.drawable.bg_4, shadowOf(((ImageView) hatched.findViewById(R.id.imageView_active)).getDrawable()).getCreatedFromResId());

		View stored = row(activity, 2);
		assertEquals("Stored", text(stored, R.id.textView_active));
		assertEquals(R.drawable.storage, shadowOf(((ImageView) stored.findViewById(R.id.imageView_active)).getDrawable()).getCreatedFromResId());

		// Clicking the hatched row opens the detail screen with its widget id, 12.
		shadowOf(list).performItemClick(1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(PetViewActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(12, details.getIntExtra("appWidgetId", -1));

		activity.findViewById(R.id.button_guide).performClick();
		assertEquals(HowToStartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noteIsHiddenWithoutPetsAndShowsWhenTheLauncherComesBackWithPets() {
		for (Pet pet : new Pet[] { mEgg, mHatched, mStored }) {
			DatabaseHelper.getInstance(app()).DeletePet(pet);
		}
		// The note lives in the list hosted by DigipetActivity's local activity manager. With no
		// pets it is hidden, and after a pet is stored a pause and resume make it visible.
		ActivityController<DigipetActivity> launcher = Robolectric.buildActivity(DigipetActivity.class).setup();
		View note = launcher.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.textView_note);
		assertEquals(View.GONE, note.getVisibility());

		storePet(14, 1000, "New", true);
		launcher.pause().resume();
		assertEquals(View.VISIBLE, note.getVisibility());
	}

	/**
	 * Long-presses the row, checks the menu's first item is Delete and picks it, then idles so the
	 * confirmation dialog or toast is up before the caller reads it.
	 */
	private void longPressAndDelete(PetsListActivity activity, int position) {
		row(activity, position).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu).clickOnItem(0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void storedPetIsDeletedAfterConfirmation() {
		PetsListActivity activity = open();
		longPressAndDelete(activity, 2);
		// Only the confirmation's positive button removes the stored pet; both the database count
		// and the adapter then drop from 3 to 2.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(2, DatabaseHelper.getInstance(app()).GetPetsCount());
		assertEquals(2, activity.getListView().getAdapter().getCount());
	}

	@Test
	public void activePetCannotBeDeleted() {
		PetsListActivity activity = open();
		longPressAndDelete(activity, 1);
		// Deleting an active pet is refused with the error toast, and all three rows stay in the
		// database.
		assertEquals(activity.getString(R.string.err_cannot_not_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(3, DatabaseHelper.getInstance(app()).GetPetsCount());
	}
}
