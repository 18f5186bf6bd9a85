/*
 * Records screen state for UpdateWidget and manages the redraw alarm: screen off cancels it,
 * screen on cancels it, requests a full rebuild and registers it again with a 1000 ms delay.
 */
package com.solvonex.widgets.digipet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenReceiver extends BroadcastReceiver {

	private static boolean mIsScreenOn = true;
	private static long mlastScreenOn = 0;
	private static int mThresholdUpdate = 500;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			mIsScreenOn = false;
			Log.d("Check","Screen went OFF");
			PetWidgetApp.removeRedrawService();
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			mIsScreenOn = true;
			Log.d("Check","Screen went ON");
			long currenttime = System.currentTimeMillis();
			// Screen-on events within 500 ms of the last handled one are ignored, avoiding
			// repeated restarts.
			if (mlastScreenOn + mThresholdUpdate < currenttime) {
				mlastScreenOn = currenttime;
				PetWidgetApp.removeRedrawService();
				Context appcontext = PetWidgetApp.getApplication();
				((PetWidgetApp)appcontext.getApplicationContext()).NeedFullUpdate = true;
				PetWidgetApp.registerRedrawService(1000);
			}
		}
	}
	
	public static boolean isScreenOn() {
		return mIsScreenOn;
	}
}
