/*
 * Dispatches alarm intents by action: a widget-update intent either uses up one redraw delay cycle
 * or redraws all widgets, and a pet-checking intent updates all pets. A null or unknown intent
 * does nothing.
 */
package com.solvonex.widgets.digipet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the redraw and checking alarms that PetWidgetApp registers.
 */
public class PetService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PetWidgetApp app = (PetWidgetApp) getApplication();
		String action = intent == null ? null : intent.getAction();
		if ("ACTION_WIDGET_UPDATE".equals(action)) {
			// A full push sets a few cycles of delay before the next redraw.
			if (PetWidgetApp.REDRAW_DELAY_CYCLE > 0) {
				PetWidgetApp.REDRAW_DELAY_CYCLE--;
			} else {
				app.UpdateAllWidgets();
			}
		} else if ("ACTION_PET_CHECKING".equals(action)) {
			app.UpdateAllPets();
		}
		// Each start stops itself by its own id and asks not to be restarted, so the service lives
		// for one command only.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
