/*
 * Runs one backup-related step chosen by the mode byte. Mode 1 does a WebDAV upload on the calling
 * thread, and every other mode passes the stored dialog, activity and automatic flag to a display
 * routine. The WebDAV path reads the saved connection settings and builds a client with a username
 * and password header. It then makes sure the remote directory exists, writes a temporary backup
 * file and uploads it under a new backup name. Afterward it stores a timestamp for automatic runs
 * or posts a result runnable to the activity's UI thread for manual ones, and deletes the
 * temporary file.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import java.io.File;

/**
 * Mode byte:
 * 0 - show Dropbox backup result
 * 1 - run WebDAV backup
 * 2 - show backup token error
 * 3 - show WebDAV backup result
 * 4 - show Yandex backup result
 * 5 - show restore token error
 * 6 - show restore token error on failure
 * other - show Drive backup result
 */
public final class BackupTask implements Runnable {

    /**
     * Selects the branch taken in run; the three-argument constructor always sets it to 1.
     */
    public final byte mode;
    /**
     * True for scheduled backups, which store a timestamp in preferences; manual runs report
     * through a runnable on the UI thread instead.
     */
    public final boolean automatic;
    public final Activity activity;
    public final AppDialog backupConfig;

    @Override
    public final void run() {
        byte taskMode = this.mode;

        Activity taskActivity = this.activity;

        boolean taskAutomatic = this.automatic;

        AppDialog taskConfig = this.backupConfig;

        File tempFile;

        switch (taskMode) {
            case 1:
                // Starts true and is cleared only by the Exception handler, so it decides which
                // outcome runnable is posted and whether the timestamp is stored.
                boolean isSuccessful = true;
                // Initialized to null so the cleanup calls can refer to it even when a failure
                // happens before the file is created.
                tempFile = null;

                try {
                    try {
                        WebDavConnection webDavConfig = CollectionUtils.getWebdavConfig();

                        WebDavClient webDavClient = CollectionUtils.createHttpClient(webDavConfig);
                        // Credentials are attached before the client is handed to ensureWebDavDir
                        // and putFile.
                        webDavClient.addHeader((String) webDavConfig.username, (String) webDavConfig.password);

                        FileImporter.ensureWebDavDir(webDavConfig, webDavClient);

                        tempFile = FileImporter.createTempBackupFile();

                        // The target URL is the configured base URL with the new backup file name
                        // appended, and the name depends on whether the run is automatic.
                        webDavClient.putFile(webDavConfig.getBaseUrl().concat(FileImporter.newBackupFileName(taskAutomatic)), tempFile);

                    } catch (Exception e) {
                        // Any Exception ends the upload here and is logged with the automatic flag
                        // but not rethrown, so the outcome branches below still run.
                        isSuccessful = false;
                        CollectionUtils.stackTraceToString(e);
                        CollectionUtils.logAsync("runBackupToWebDAV failed - WebDAV, WebDAVAutoBackupIsActive: ".concat(String.valueOf(taskAutomatic)), CollectionUtils.stackTraceToString(e));
                    }
                } catch (Throwable t) {
                    // unexpected error: record, report and clean up, then rethrow
                    if (isSuccessful && taskAutomatic) {
                        // Only Throwables that are not Exceptions reach this handler, so
                        // isSuccessful can still be true here and an automatic run still records
                        // its time.
                        Prefs.putLong("pref_auto_backup_webdav_time", System.currentTimeMillis());
                    }

                    if (!taskAutomatic) {
                        // Uses the constructor that takes the flag before the activity; mode 3
                        // shows the WebDAV result for the manual run.
                        Runnable backupActionRunnable = new BackupTask(taskConfig, isSuccessful, taskActivity, (byte) 3);
                        taskActivity.runOnUiThread(backupActionRunnable);
                    }

                    FileImporter.deleteFile(tempFile);
                    // Rethrown after cleanup, so the normal outcome branches below are skipped.
                    throw t;
                }

                if (isSuccessful) {
                    if (taskAutomatic) {
                        Prefs.putLong("pref_auto_backup_webdav_time", System.currentTimeMillis());
                    }

                    if (!taskAutomatic) {
                        // A manual success posts BackupActionRunnable with code 1, and a failure
                        // below posts code 2.
                        Runnable backupActionRunnable = new BackupActionRunnable(taskConfig, taskActivity, (byte) 1);
                        taskActivity.runOnUiThread(backupActionRunnable);
                    }

                    // tempFile is non-null here, because isSuccessful stays true only if
                    // createTempBackupFile and putFile both returned.
                    tempFile.delete();
                } else {
                    if (!taskAutomatic) {
                        Runnable backupActionRunnable = new BackupActionRunnable(taskConfig, taskActivity, (byte) 2);
                        taskActivity.runOnUiThread(backupActionRunnable);
                    }

                    FileImporter.deleteFile(tempFile);
                }
                break;
            case 2:
                FileImporter.showBackupTokenError(taskActivity, taskConfig, taskAutomatic);
                break;
            case 3:
                FileImporter.showWebDavBackupResult(taskActivity, taskConfig, taskAutomatic);
                break;
            case 4:
                FileImporter.showYandexBackupResult(taskConfig, false, taskActivity, taskAutomatic);
                break;
            case 5:
                FileImporter.showRestoreTokenError(taskActivity, taskConfig, taskAutomatic);
                break;
            case 6:
                FileImporter.showRestoreTokenErrorOnFailure(taskActivity, taskConfig, taskAutomatic);
                break;
            case 0:
                FileImporter.showDropboxBackupResult(taskConfig, false, taskActivity, taskAutomatic);
                break;
            default:
                // Any mode outside 0 to 6 ends up here.
                DriveBackupThread.showBackupResult(taskActivity, taskConfig, taskAutomatic);
                break;
        }
    }

    /**
     * This constructor and the next one store the same fields and differ only in parameter order.
     */
    public BackupTask(AppDialog backupConfig, Activity activity, boolean automatic, byte mode) {
        this.mode = mode;
        this.backupConfig = backupConfig;
        this.activity = activity;
        this.automatic = automatic;
    }

    public BackupTask(AppDialog backupConfig, boolean automatic, Activity activity, byte mode) {
        this.mode = mode;
        this.backupConfig = backupConfig;
        this.automatic = automatic;
        this.activity = activity;
    }

    /**
     * Always builds the WebDAV upload task.
     */
    public BackupTask(Activity activity, AppDialog backupConfig, boolean automatic) {
        this.mode = 1;
        this.automatic = automatic;
        this.activity = activity;
        this.backupConfig = backupConfig;
    }

}
