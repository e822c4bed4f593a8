/*
 * Wraps a deferred call to DatabaseRestoreThread.showRestoreResult as a Runnable. It captures the
 * dialog, the activity and three flags at construction, and run() passes them on unchanged with
 * the second argument fixed to false.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

public final class ActivityTaskRunnable implements Runnable {

  public final AppDialog dialog;
  public final Activity activity;
  public final boolean firstFlag;
  public final boolean secondFlag;
  public final boolean thirdFlag;

  public ActivityTaskRunnable(AppDialog dialog, Activity activity, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
    this.dialog = dialog;
    this.activity = activity;
    this.firstFlag = firstFlag;
    this.secondFlag = secondFlag;
    this.thirdFlag = thirdFlag;
  }

  @Override
  public final void run() {
    DatabaseRestoreThread.showRestoreResult(dialog, false, activity, firstFlag, secondFlag, thirdFlag);
  }
}
