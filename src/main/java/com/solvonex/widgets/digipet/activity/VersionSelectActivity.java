/*
 * Builds a grid with one cell per version, from 1 to PetConstants.SUPPORT_VERSION. Each cell maps
 * an egg_v<n> drawable and the matching name into a SimpleAdapter row. A click maps the grid
 * position back to the version number and starts EvoTreeActivity with it.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.gamerule.PetConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists one egg per supported version; a tap opens that version's evolution tree.
 */
public class VersionSelectActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String KEY_IMAGE = "image";
	private static final String KEY_TEXT = "text";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_select_activity);

		// The names array is indexed from 0 while versions start at 1. It must hold at least
		// SUPPORT_VERSION entries, or the loop throws ArrayIndexOutOfBoundsException.
		String[] names = getResources().getStringArray(R.array.names_egg);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int version = 1; version <= PetConstants.SUPPORT_VERSION; version++) {
			Map<String, Object> item = new HashMap<String, Object>();
			// The drawable is looked up by name at run time, so each version needs a resource
			// called egg_v1, egg_v2 and so on; getIdentifier gives 0 for a missing one.
			item.put(KEY_IMAGE, getResources().getIdentifier("egg_v" + version, "drawable", getPackageName()));
			item.put(KEY_TEXT, names[version - 1]);
			items.add(item);
		}

		GridView grid = (GridView) findViewById(R.id.gridView1);
		grid.setAdapter(new SimpleAdapter(this, items, R.layout.version_item,
				new String[] { KEY_IMAGE, KEY_TEXT }, new int[] { R.id.itemImage, R.id.itemText }));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EvoTreeActivity.class);
		// Grid position 0 is version 1, which matches the loop order above.
		intent.putExtra("version", position + 1);
		startActivity(intent);
	}
}
