/*
 * Static help screen: onCreate sets the how-to-start title and inflates its layout. It holds no
 * state.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.os.Bundle;

import com.solvonex.widgets.R;

public class HowToStartActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_how_to_start);
		setContentView(R.layout.howtostart_activity);
	}

}
