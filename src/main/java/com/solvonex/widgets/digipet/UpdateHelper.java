/*
 * A class whose only member, a private constructor, ignores its context argument.
 */
package com.solvonex.widgets.digipet;

import android.content.Context;

public class UpdateHelper {

	private UpdateHelper(Context context) {
	}

}
