/*
 * Launches DigipetActivity and checks its tab host: three tabs with fixed labels, each hosting a
 * given activity in order. It also checks that creating the application scheduled exactly two
 * alarms.
 */
package com.solvonex.widgets.digipet;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvonex.widgets.digipet.activity.DigipetActivity;
import com.solvonex.widgets.digipet.activity.PetsListActivity;
import com.solvonex.widgets.digipet.activity.SettingsActivity;
import com.solvonex.widgets.digipet.activity.VersionSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppStartTest extends AppTestBase {

	@Test
	public void launcherHostsThreeTabsWithThePetsListFirst() {
		DigipetActivity activity = Robolectric.setupActivity(DigipetActivity.class);
		TabHost host = activity.getTabHost();

		assertEquals(3, host.getTabWidget().getTabCount());
		// The labels are compared as literal English text, so the test relies on the
		// default-locale strings.
		String[] labels = { "My pets", "Evolution trees", "Settings" };
		for (int i = 0; i < 3; i++) {
			TextView title = host.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(labels[i], title.getText().toString());
		}
		// The local activity manager's current activity is the one behind the selected tab; each
		// setCurrentTab below changes which activity it reports.
		assertEquals(PetsListActivity.class, activity.getLocalActivityManager().getCurrentActivity().getClass());
		host.setCurrentTab(1);
		assertEquals(VersionSelectActivity.class, activity.getLocalActivityManager().getCurrentActivity().getClass());
		host.setCurrentTab(2);
		assertEquals(SettingsActivity.class, activity.getLocalActivityManager().getCurrentActivity().getClass());

		// PetWidgetApp.onCreate registered the redraw and the checking alarm.
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Exactly two: one more alarm scheduled anywhere during startup would fail this.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
	}
}
