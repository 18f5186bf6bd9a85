/*
 * Creates and shows a toast with the given text and duration in one call.
 */
package com.solvonex.widgets.digipet.utils;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
