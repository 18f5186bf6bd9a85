/*
 * Sets the help title, then inflates the guide layout; there is no other logic.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvonex.widgets.R;

/**
 * Shows how to play.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.pref_title_help);
		setContentView(R.layout.guide_activity);
	}
}
