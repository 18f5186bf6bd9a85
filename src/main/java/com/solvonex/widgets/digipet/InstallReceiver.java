/*
 * Reacts to any broadcast it is sent by emptying DetectHomeScreen's home package list, so the next
 * home check queries the package manager afresh.
 */
package com.solvonex.widgets.digipet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A newly installed package may be a home screen app, so the kept list of home apps is dropped.
 */
public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DetectHomeScreen.clearHomePackages();
	}
}
