/*
 * Checks the evolution-tree screens. VersionSelectActivity lists the egg versions and opens
 * EvoTreeActivity with the chosen version in the "version" extra. EvoTreeActivity marks each slot
 * according to which pet ids PetUtils has recorded as used. Used ids are saved before a tree is
 * opened, and a fresh tree is opened to see ids recorded later.
 */
package com.solvonex.widgets.digipet.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.AppTestBase;
import com.solvonex.widgets.digipet.gamerule.PetUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class EvoTreeActivityTest extends AppTestBase {

	@Test
	public void versionListOpensTheChosenTree() {
		VersionSelectActivity activity = Robolectric.setupActivity(VersionSelectActivity.class);
		GridView grid = activity.findViewById(R.id.gridView1);
		// Two versions are listed, Angel Egg then Baby Egg. Clicking position 1, Baby Egg, sends
		// version 2.
		assertEquals(2, grid.getChildCount());
		String[] names = { "Angel Egg", "Baby Egg" };
		int[] eggs = { R.drawable.egg_v1, R.drawable.egg_v2 };
		for (int i = 0; i < 2; i++) {
			assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.itemText)).getText().toString());
			assertEquals(eggs[i], shadowOf(((ImageView) grid.getChildAt(i).findViewById(R.id.itemImage)).getDrawable())
					.getCreatedFromResId());
		}
		shadowOf(grid).performItemClick(1);
		Intent tree = shadowOf(activity).getNextStartedActivity();
		assertEquals(EvoTreeActivity.class.getName(), tree.getComponent().getClassName());
		assertEquals(2, tree.getIntExtra("version", 0));
	}

	private Drawable slot(EvoTreeActivity activity, int id) {
		return ((ImageView) activity.findViewById(id)).getDrawable();
	}

	/**
	 * The version travels as an int extra, and the activity is fully set up before any slot is
	 * read.
	 */
	private EvoTreeActivity open(int version) {
		Intent intent = new Intent(app(), EvoTreeActivity.class).putExtra("version", version);
		return Robolectric.buildActivity(EvoTreeActivity.class, intent).setup().get();
	}

	@Test
	public void seenPetsInColourUnseenGreyUnseenUltraUnknown() {
		// With 2000 and 2300 recorded, the egg and child1 slots have no colour filter. Child2
		// shows p2301 greyed by a filter, perfect5 shows p2504, and the unseen ultra slot shows
		// the unknown image.
		PetUtils.SaveUsedPetId(app(), 2000);
		PetUtils.SaveUsedPetId(app(), 2300);
		EvoTreeActivity activity = open(2);

		assertEquals(R.drawable.p2000, shadowOf(slot(activity, R.id.imageView_egg)).getCreatedFromResId());
		assertNull(slot(activity, R.id.imageView_egg).getColorFilter());
		assertNull(slot(activity, R.id.imageView_child1).getColorFilter());
		assertEquals(R.drawable.p2301, shadowOf(slot(activity, R.id.imageView_child2)).getCreatedFromResId());
		assertNotNull(slot(activity, R.id.imageView_child2).getColorFilter());
		assertEquals(R.drawable.p2504, shadowOf(slot(activity, R.id.imageView_perfect5)).getCreatedFromResId());
		assertEquals(R.drawable.unknown, shadowOf(slot(activity, R.id.imageView_ultra1)).getCreatedFromResId());

		// A pet seen later shows in colour the next time the tree opens.
		PetUtils.SaveUsedPetId(app(), 2301);
		PetUtils.SaveUsedPetId(app(), 2700);
		activity = open(2);
		assertNull(slot(activity, R.id.imageView_child2).getColorFilter());
		// Once 2700 is recorded, ultra1 shows p2700 instead of the unknown image.
		assertEquals(R.drawable.p2700, shadowOf(slot(activity, R.id.imageView_ultra1)).getCreatedFromResId());

		// The freeversion button starts an intent whose data is the market_link string.
		activity.findViewById(R.id.freeversion).performClick();
		assertEquals(activity.getString(R.string.market_link), shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
