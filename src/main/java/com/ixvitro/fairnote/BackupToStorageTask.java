/*
 * Copies a newly made temporary backup into the backup directory under a new file name, then
 * reports the outcome. Manual backups notify the listener on the UI thread whether they worked.
 * Auto backups report nothing beyond the log. A successful auto backup records the time and, when
 * SAF write permission is held, starts a background task with the last SAF backup URI and the new
 * file.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BackupToStorageTask implements Runnable {
    public final File backupFile;
    public final boolean autoBackup;
    public final Activity activity;
    public final AppDialog listener;

    public BackupToStorageTask(File file, boolean autoBackup, Activity activity, AppDialog listener) {
        this.backupFile = file;
        this.autoBackup = autoBackup;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The destination is the directory path, a separator, then a name from newBackupFileName,
        // which receives the autoBackup flag.
        String backupLocation = backupFile.getAbsolutePath() + File.separator + FileImporter.newBackupFileName(autoBackup);
        File temp = null;
        boolean success = true;
        try {
            File temp2 = FileImporter.createTempBackupFile();
            temp = temp2;
            try (FileInputStream fin = new FileInputStream(temp2);
                 FileOutputStream fout = new FileOutputStream(new File(backupLocation))) {
                if (!CollectionUtils.copyStream(fin, fout)) {
                    throw new IOException("runBackupToStorage: external copy failed");
                }
            }
        } catch (Exception e) {
            success = false;
            CollectionUtils.stackTraceToString(e);
            CollectionUtils.logAsync("runBackupToStorage failed - storage, storageAutoBackupIsActive: " + autoBackup, CollectionUtils.stackTraceToString(e));
        } finally {
            // Runs on success and failure alike, so the temporary file is deleted either way; temp
            // is still null if createTempBackupFile threw.
            FileImporter.deleteFile(temp);
            if (success) {
                if (autoBackup) {
                    if (MiscUtils.hasSafWritePermission(activity)) {
                        Uri oldBackupFileUri = Uri.parse(LocalApplication.instance.prefs.getString("pref_last_backup_to_storage_saf_write", null));
                        File newBackupFile = new File(backupLocation);
                        new Thread(new BackgroundTask(activity, oldBackupFileUri, newBackupFile, (byte) 0)).start();
                    }
                    Prefs.putLong("pref_auto_backup_storage_time", System.currentTimeMillis());
                } else {
                    activity.runOnUiThread(new PathActionRunnable(listener, backupLocation, activity, (byte) 0));
                }
            } else if (!autoBackup) {
                activity.runOnUiThread(new UiFinishRunnable(listener, (byte) 16));
            }
        }
    }
}
