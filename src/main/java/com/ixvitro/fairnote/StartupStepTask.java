/*
 * Runs one startup step chosen by a type code. Type 1 fans out, queuing other steps through
 * LocalApplication.runStartupTask, each with a label. The other codes reschedule reminders, show a
 * billing error toast, do a one-time log start, or delete notification channels.
 */
package com.ixvitro.fairnote;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public final class StartupStepTask implements Runnable {
  public final byte type;
  public final LocalApplication application;

  public StartupStepTask(LocalApplication application, byte type) {
    this.type = type;
    this.application = application;
  }

  @Override
  public final void run() {
    // Any code other than 0 to 3 takes the default branch, which is where type 4 lands.
    switch (this.type) {
      case 0:
        {
          final String tag = LocalApplication.sessionTag;
          NoteNotificationHelper.rescheduleAllReminders(this.application);
          return;
        }
      case 1:
        {
          // The steps are queued in this order: log, channel cleanup, the two DatabaseCleanupTask
          // steps (codes 1 and 2), then reminder scheduling.
          LocalApplication.runStartupTask(new StartupStepTask(this.application, (byte) 3), "iLog");
          LocalApplication.runStartupTask(
              new StartupStepTask(this.application, (byte) 4),
              "deleteObsoleteNotificationChannels");
          LocalApplication.runStartupTask(
              new DatabaseCleanupTask(this.application, (byte) 1), "deleteObsoletePrefs");
          LocalApplication.runStartupTask(
              new DatabaseCleanupTask(this.application, (byte) 2), "cleanupDatabase");
          LocalApplication.runStartupTask(
              new StartupStepTask(this.application, (byte) 0), "scheduleAllRemindersAndPins");
          return;
        }
      case 2:
        {
          final String tag = LocalApplication.sessionTag;
          final Context context = this.application.getApplicationContext();
          final String message =
              this.application.getString(StringResources.billing_info_error_restart_app);
          Toasty.normal(context, message, Toast.LENGTH_LONG).show();
          return;
        }
      case 3:
        {
          final String tag = LocalApplication.sessionTag;
          // Once the flag is set, later startups skip this step; when no network is available
          // nothing is stored, so the next startup tries again.
          if (!this.application.prefs.getBoolean("pref_ilog", false)) {
            // check for network connection
            if (MiscUtils.isNetworkAvailable(this.application)) {
              final WorkerThread iLogger = new WorkerThread();
              iLogger.start();
              // The flag and installation time are written as soon as the thread starts, without
              // waiting for it to finish.
              Prefs.putBoolean("pref_ilog", true);
              Prefs.putLong("pref_installation_time", System.currentTimeMillis());
            }
          }
          return;
        }
      default:
        {
          final String tag = LocalApplication.sessionTag;
          // Notification channels exist only from API 26, so older devices skip this step.
          if (Build.VERSION.SDK_INT >= 26) {
            final NotificationManager notificationManager =
                (NotificationManager)
                    this.application.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, in which case nothing is deleted.
            if (notificationManager != null) {
              SystemServiceHelper.deleteChannel(notificationManager);
            }
          }
        }
    }
  }
}
