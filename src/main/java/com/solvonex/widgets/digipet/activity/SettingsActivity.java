/*
 * Shows the app's settings screen from an XML preference resource. It removes the test category
 * and the buy entry before display. Clicks on keyed preferences open other activities, a store
 * link, or end the process.
 */
package com.solvonex.widgets.digipet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.solvonex.widgets.R;

public class SettingsActivity extends PreferenceActivity {

	private static final boolean DEBUG_OPTIONS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		PreferenceScreen prefs = getPreferenceScreen();
		// Both lookups use keys read from string resources, so the keys in the XML must match
		// these strings. The test category and buy entry are removed on every launch.
		PreferenceCategory myCategory = (PreferenceCategory) findPreference(getString(R.string.pref_category_key_test));

		prefs.removePreference(myCategory);
		Preference buy = findPreference(getString(R.string.pref_key_buy));
		getPreferenceScreen().removePreference(buy);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// Each branch compares the clicked preference's key to a resource string; a key that
		// matches none does nothing here.
		if (getString(R.string.pref_key_about).equals(preference.getKey())) {
			Intent intent = new Intent(this, AboutActivity.class);
			this.startActivity(intent);
		} else if (getString(R.string.pref_key_restart).equals(preference.getKey())) {
			// Ends the whole process at once, not only this screen.
			System.exit(0);
		} else if (getString(R.string.pref_key_show_debug_info).equals(preference.getKey())) {
			Intent intent = new Intent(this, DebugActivity.class);
			this.startActivity(intent);
		} else if (getString(R.string.pref_key_help).equals(preference.getKey())) {
			Intent intent = new Intent(this, GuideActivity.class);
			this.startActivity(intent);
		} else if (getString(R.string.pref_key_buy).equals(preference.getKey())) {
			Intent intent = new Intent();
			intent.setData(Uri.parse(getString(R.string.market_link)));
			this.startActivity(intent);
		} else if (getString(R.string.pref_key_start).equals(preference.getKey())) {
			Intent intent = new Intent(this, HowToStartActivity.class);
			this.startActivity(intent);
		}

		// Returning false leaves the click to the default handling as well.
		return false;
	}

}
