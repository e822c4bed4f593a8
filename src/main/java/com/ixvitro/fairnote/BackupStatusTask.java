package com.ixvitro.fairnote;

import android.app.Activity;

/**
 * The result of a cloud backup that ended in an unexpected error, shown on the UI thread: kind 1
 * Yandex Disk, 0 Dropbox. success tells whether the upload got through; credentialsError picks the
 * sign-in message over the generic failure.
 */
public final class BackupStatusTask implements Runnable {
    public final AppDialog dialog;
    public final boolean success;
    public final Activity activity;
    public final boolean credentialsError;
    public final byte kind;

    public BackupStatusTask(AppDialog dialog, boolean success, Activity activity, boolean credentialsError, byte kind) {
        this.dialog = dialog;
        this.success = success;
        this.activity = activity;
        this.credentialsError = credentialsError;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            FileImporter.showYandexBackupResult(dialog, success, activity, credentialsError);
        } else {
            FileImporter.showDropboxBackupResult(dialog, success, activity, credentialsError);
        }
    }
}
