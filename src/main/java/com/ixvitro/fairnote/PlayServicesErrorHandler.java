/*
 * Handler that, on message 1, asks the PlayServicesChecker whether Play services meet
 * PlayServicesInfo.requiredVersion and posts the checker's error notification for a fixed set of
 * result codes. Every other message or result is ignored.
 */
package com.ixvitro.fairnote;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

public final class PlayServicesErrorHandler extends TaskHandler {

	public final PlayServicesChecker availabilityChecker;
	public final Context appContext;

	public PlayServicesErrorHandler(final PlayServicesChecker checker, final Context context) {
		// A thread without a looper has a null myLooper, so the handler falls back to the main
		// thread's looper.
		super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), (byte)1);
		this.availabilityChecker = checker;
		// Only the application context is kept, so the handler does not hold on to an activity.
		this.appContext = context.getApplicationContext();
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			int availabilityResult = availabilityChecker.checkAvailability(appContext, PlayServicesInfo.requiredVersion);
			// Results that can be resolved by the user get an error notification
			switch(availabilityResult) {
				case 1:
				case 2:
				case 3:
				case 9:
					Intent resolution1 = availabilityChecker.getErrorResolutionIntent(availabilityResult, appContext, "n");
					// When there is no resolution intent, the notification is shown without a
					// PendingIntent. Android 12 and later require a mutability flag such as
					// FLAG_IMMUTABLE on every PendingIntent.
					availabilityChecker.showErrorNotification(appContext, availabilityResult, resolution1 == null ? null: PendingIntent.getActivity(appContext, 0, resolution1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
					break;
			}
		}
	}
}
