package com.ixvitro.fairnote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteReadonlyActivity;
import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Note;
import es.dmoral.toasty.Toasty;
import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Library code that R8 merged into BackgroundTask3: the datatransport uploader's upload attempt
 * (task 5). It is kept out of the build: the classes it names are library internals that are not
 * in the project. The app's tasks stay in BackgroundTask3.
 */
public final class BackgroundTask3LibraryParts implements Runnable {
	public final Object owner;
	public final int number;
	public final Object firstArg;
	public final Object secondArg;

	public BackgroundTask3LibraryParts(final DeleteRequest request, final SyncCallback syncCallback, final int attempt, final Runnable onDone) {
		this.owner = request; this.number = attempt; this.firstArg = syncCallback; this.secondArg = onDone;
	}

	@Override
	public final void run() {
		switch (5) {
			// Sync attempt: dispatch when connected, otherwise reschedule
			default: {
				final DeleteRequest sa = (DeleteRequest) owner;
				final SyncCallback syncCallback = (SyncCallback) firstArg;
				final Runnable r = (Runnable) secondArg;

				final SyncTask initTask = (SyncTask) sa.primaryTask;

				try {
					// The fallback completion is queued before connectivity is checked.
					initTask.enqueue(new SyncCompletion((SyncTask) (sa.fallbackTask), (byte)1));
					ConnectivityManager connMgr = (ConnectivityManager)
		            ((Context)sa.context).getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		        if (networkInfo != null && networkInfo.isConnected()) {
		          sa.dispatch(syncCallback, number);
		        } else {
						// Offline, the same attempt number is retried; only a
						// SynchronizationException advances it.
						initTask.enqueue(new RetryTask(sa, number, syncCallback));
		        }
				} catch (SynchronizationException e) {
					((RetryScheduler) sa.retryScheduler).scheduleRetry(syncCallback, number + 1, false);
				} finally {
					// Runs even when an exception escapes.
					r.run();
				}
				break;
			}
		}
	}
}
