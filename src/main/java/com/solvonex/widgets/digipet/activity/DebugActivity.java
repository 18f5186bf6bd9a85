/*
 * Lists every active pet as plain text for debugging. onCreate reads the pets once from the shared
 * database helper, keeps them in a field, and then fills the single text view with the string that
 * generateDebugInfo builds from that list.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.Pet;
import com.solvonex.widgets.digipet.utils.DatabaseHelper;

import java.util.List;

public class DebugActivity extends Activity {
	
	private DatabaseHelper mDatabaseHelper;
	private List<Pet> mPets;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debug_activity);
		mDatabaseHelper = DatabaseHelper.getInstance(this);
		mPets = mDatabaseHelper.getActivePets();
		TextView debug_info_view = (TextView) findViewById(R.id.textView_debug_info);
		debug_info_view.setText(generateDebugInfo());
	}
	
	/**
	 * Returns an empty string when no pets are active. Otherwise each pet's toString is followed
	 * by a newline, so the text ends with one.
	 */
	private String generateDebugInfo() {
		String text = "";
		for (Pet pet : mPets) {
			text += pet.toString();
			text += "\n";
		}
		return text;
	}

}
