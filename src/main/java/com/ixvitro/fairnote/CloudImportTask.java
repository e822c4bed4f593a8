/*
 * Runs a restore from an already opened buffered stream, choosing the source label by action: any
 * nonzero value uses the google_drive string, and zero uses the dropbox string.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import java.io.BufferedInputStream;

public final class CloudImportTask implements Runnable {

  public final byte action;
  public final AppDialog target;
  public final BufferedInputStream stream;
  public final Activity activity;

  public CloudImportTask(
      AppDialog target,
      BufferedInputStream stream,
      Activity activity,
      byte action) {
    this.action = action;
    this.target = target;
    this.stream = stream;
    this.activity = activity;
  }

  @Override
  public final void run() {
    CloudImportTask task = this;
    byte tag = task.action;
    Activity importActivity = task.activity;
    BufferedInputStream inputStream = task.stream;
    AppDialog targetView = task.target;

    // The dialog is dismissed before the restore starts in both branches; the only difference is
    // which string resource is passed to FileImporter.restoreFromStream as the source name.
    if (tag != 0) {
      MiscUtils.dismissIfAttached(targetView);
      FileImporter.restoreFromStream(inputStream, importActivity.getString(StringResources.google_drive), importActivity);
    } else {
      MiscUtils.dismissIfAttached(targetView);
      FileImporter.restoreFromStream(inputStream, importActivity.getString(StringResources.dropbox), importActivity);
    }
  }
}
