/*
 * Checks PetViewActivity, which finds a pet by the "appWidgetId" extra and shows its name, stage,
 * status, mood, bars and an animated sprite. Pets are stored through the base class, and any
 * change is written with DatabaseHelper.updatePet before the screen opens. The screen is reopened
 * to see each later change. A widget id with no pet ends in a toast and finish.
 */
package com.solvonex.widgets.digipet.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.AppTestBase;
import com.solvonex.widgets.digipet.Pet;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Legacy graphics, whose typefaces tell the font file they came from. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PetViewActivityTest extends AppTestBase {

	private PetViewActivity open(int widgetId) {
		Intent intent = new Intent(app(), PetViewActivity.class).putExtra("appWidgetId", widgetId);
		return Robolectric.buildActivity(PetViewActivity.class, intent).setup().get();
	}

	private String text(PetViewActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int image(PetViewActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsThePetsDetails() {
		// The setters are saved with updatePet below, before the screen is opened for widget id
		// 21.
		Pet pet = storePet(21, 1300, "Rex", true);
		pet.setStatus(1);
		pet.setMood(2);
		pet.setEnergy(40);
		pet.setPower(20);
		pet.setEvoPts(188);
		pet.setBattles(5);
		pet.setWins(3);
		DatabaseHelper.getInstance(app()).updatePet(pet);

		PetViewActivity activity = open(21);
		// Pending main-looper tasks run before the text, images and animation are checked.
		ShadowLooper.idleMainLooper();

		// The name line puts the species in brackets on a second line, and the age line shows the
		// stage in brackets after the number.
		assertEquals("Rex\n[ Agumon ]", text(activity, R.id.textView_name));
		assertEquals("3  [ Child ]", text(activity, R.id.textView_age));
		assertEquals("Sick", text(activity, R.id.textView_status));
		assertEquals(R.drawable.status_sick, image(activity, R.id.imageView_status));
		assertEquals("Angry", text(activity, R.id.textView_mood));
		assertEquals(R.drawable.mood_angry, image(activity, R.id.imageView_mood));
		// Energy shows out of 100, power out of 30 and wins over battles as 3/5. A stored EvoPts
		// of 188 displays as 100/288, so this bar text is not the raw value.
		assertEquals("[ 40/100 ]", text(activity, R.id.textView_energy));
		assertEquals("[ 20/30 ]", text(activity, R.id.textView_power));
		assertEquals("[ 100/288 ]", text(activity, R.id.textView_evopt));
		assertEquals("[ 3/5 ]", text(activity, R.id.textView_wins));
		assertEquals("fonts/BIRDB.ttf", shadowOf(((TextView) activity.findViewById(R.id.textView_name)).getTypeface())
				.getFontDescription().getFamilyName());

		// Pet 1300 animates over four frames and is already running; the egg in the next test has
		// three.
		AnimationDrawable animation = (AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageViewPetAnimation)).getDrawable();
		assertEquals(4, animation.getNumberOfFrames());
		assertTrue(animation.isRunning());

		activity.findViewById(R.id.freeversion).performClick();
		assertEquals(activity.getString(R.string.market_link), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void statusAndEggBranches() {
		// Left at default status and mood, the egg shows Healthy with the status icon gone, and
		// Happy.
		Pet egg = storePet(22, 2000, "Eggy", true);
		PetViewActivity activity = open(22);
		assertEquals("Healthy", text(activity, R.id.textView_status));
		assertEquals(View.GONE, activity.findViewById(R.id.imageView_status).getVisibility());
		assertEquals("Happy", text(activity, R.id.textView_mood));
		assertEquals("3  [ Egg ]", text(activity, R.id.textView_age));
		assertEquals(3, ((AnimationDrawable) ((ImageView) activity.findViewById(R.id.imageViewPetAnimation)).getDrawable())
				.getNumberOfFrames());

		// Status 2 shows Injured with the injury icon, where status 1 in the first test showed
		// Sick.
		egg.setStatus(2);
		DatabaseHelper.getInstance(app()).updatePet(egg);
		activity = open(22);
		assertEquals("Injured", text(activity, R.id.textView_status));
		assertEquals(R.drawable.status_injury, image(activity, R.id.imageView_status));
	}

	@Test
	public void unknownWidgetShowsToastAndFinishes() {
		// No pet is stored for widget 99, so the screen shows the failure toast and finishes.
		PetViewActivity activity = open(99);
		assertEquals("Fail to open. Please remove this monster and add it again from storage",
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
