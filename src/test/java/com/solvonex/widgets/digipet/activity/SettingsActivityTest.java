/*
 * Checks the settings screen and the small screens it opens. It covers the preference defaults and
 * which entries are absent, and the list positions that start the guide, how-to and about screens.
 * It also checks DebugActivity's listing of the active pets.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.widget.TextView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

	@Test
	public void settingsShowTheSwitchesAndOpenTheirScreens() {
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		PreferenceScreen screen = activity.getPreferenceScreen();

		// Notification is on and its sound off by default. The test category and buy entries are
		// absent, leaving six top-level preferences.
		assertTrue(((CheckBoxPreference) screen.findPreference(activity.getString(R.string.pref_key_show_notification))).isChecked());
		assertFalse(((CheckBoxPreference) screen.findPreference(activity.getString(R.string.pref_key_enable_notification_sound))).isChecked());
		assertNull(screen.findPreference(activity.getString(R.string.pref_category_key_test)));
		assertNull(screen.findPreference(activity.getString(R.string.pref_key_buy)));
		assertEquals(6, screen.getPreferenceCount());

		ListView list = activity.getListView();
		// List positions 2, 3 and 4 open the guide, how-to-start and about screens, in that order.
		Class<?>[] opened = { GuideActivity.class, HowToStartActivity.class, AboutActivity.class };
		for (int i = 0; i < opened.length; i++) {
			shadowOf(list).performItemClick(2 + i);
			assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutGuideAndHowToStartScreens() {
		Activity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("Pet Widget\nVersion 1.0\nCopyright (c) Solvonex", text(about, R.id.textView_about));

		Activity guide = Robolectric.setupActivity(GuideActivity.class);
		assertEquals(guide.getString(R.string.pref_title_help), guide.getTitle().toString());

		Activity howTo = Robolectric.setupActivity(HowToStartActivity.class);
		assertEquals(howTo.getString(R.string.title_how_to_start), howTo.getTitle().toString());
	}

	@Test
	public void debugListsEveryActivePet() {
		// With no pets the debug text is empty. Each active pet then adds its toString and a
		// newline in the order stored, and the inactive pet 33 is left out.
		assertEquals("", text(Robolectric.setupActivity(DebugActivity.class), R.id.textView_debug_info));

		String first = storePet(31, 1000, "One", true).toString();
		String second = storePet(32, 1300, "Two", true).toString();
		storePet(33, 1300, "Stored", false);
		assertEquals(first + "\n" + second + "\n",
				text(Robolectric.setupActivity(DebugActivity.class), R.id.textView_debug_info));
	}
}
