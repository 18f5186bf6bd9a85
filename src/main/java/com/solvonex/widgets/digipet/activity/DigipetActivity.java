/*
 * Top-level tabbed screen that hosts three child activities: the pets list, the version selector
 * for evolution trees, and settings. Each is launched through an Intent set as its tab's content.
 * onCreate removes the title bar, sets the layout, registers this activity as the tab-change
 * listener, adds the three tabs in a fixed order, and finally opens the pets-list tab by its tag.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.solvonex.widgets.R;

public class DigipetActivity extends TabActivity implements
                TabHost.OnTabChangeListener {

        /**
         * Tag strings identify tabs. setCurrentTabByTag must receive exactly the string passed to
         * newTabSpec, so change both together.
         */
        private static final String TAG_PETSLIST = "petslistt";
        private static final String TAG_EVOTREE = "evotree";
        private static final String TAG_SETTINGS = "settings";

        private TabHost mTabHost;

        @Override
        protected void onCreate(Bundle icicle) {
                super.onCreate(icicle);
                // Android requires window features to be requested before setContentView, so this
                // call must stay above it.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.digipet_activity);
                
                mTabHost = getTabHost();
                mTabHost.setOnTabChangedListener(this);

                setupPetListTab();
                setupEvoTreeTab();
                setupSettingsTab();
                // Runs after all tabs are added, because only a tab that already exists can be
                // selected by its tag.
                mTabHost.setCurrentTabByTag(TAG_PETSLIST);
        }

        private void setupPetListTab() {
                final Intent intent = new Intent(this, PetsListActivity.class);
                TabHost.TabSpec spec = mTabHost.newTabSpec(TAG_PETSLIST).setIndicator(getString(R.string.label_mypets),
                				getResources().getDrawable(R.drawable.ic_tab_petlist)).setContent(intent);
                mTabHost.addTab(spec);
        }

        private void setupEvoTreeTab() {
                final Intent intent = new Intent(this, VersionSelectActivity.class);
                TabHost.TabSpec spec = mTabHost.newTabSpec(TAG_EVOTREE).setIndicator(getString(R.string.label_evotrees),
                				getResources().getDrawable(R.drawable.ic_tab_evotree)).setContent(intent);
                mTabHost.addTab(spec);
        }

        private void setupSettingsTab() {
                final Intent intent = new Intent(this, SettingsActivity.class);
                TabHost.TabSpec spec = mTabHost.newTabSpec(TAG_SETTINGS).setIndicator(getString(R.string.label_settings),
                				getResources().getDrawable(R.drawable.ic_tab_settings)).setContent(intent);
                mTabHost.addTab(spec);
        }

        /**
         * Called by the TabHost on each tab switch with the tag of the new tab. It currently does
         * nothing.
         */
        public void onTabChanged(String tabId) {

        }

        /**
         * Builds a custom tab indicator by inflating the tabs_bg layout without a parent and
         * putting the given text into its tabsText view.
         */
        private static View createTabView(final Context context, final String text) {
                View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
                TextView tv = (TextView) view.findViewById(R.id.tabsText);
                tv.setText(text);
                return view;
        }
        
}
