/*
 * Joins three string resources with newlines and puts the result in the layout's single text view;
 * nothing is kept between creations.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solvonex.widgets.R;

/**
 * Shows the app name, its version and the copyright.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		TextView about = (TextView) findViewById(R.id.textView_about);
		about.setText(getString(R.string.app_name) + "\n" + getString(R.string.version) + "\n"
				+ getString(R.string.copyright));
	}
}
