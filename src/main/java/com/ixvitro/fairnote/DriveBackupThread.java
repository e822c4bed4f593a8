/*
 * Uploads a backup to Google Drive on its own thread. run builds a temporary backup file, finds or
 * creates a FairNote folder, uploads the file into it, and deletes the temporary file on each exit
 * path. When autoBackupActive is true, no results are posted to the UI and the finish time is
 * saved to preferences. Otherwise results go back through runOnUiThread. showBackupResult is the
 * UI-side helper.
 */
package com.ixvitro.fairnote;

import android.app.Activity;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.FileList;
import com.ixvitro.fairnote.activity.MainActivity;

import java.io.File;
import java.util.Collections;

public final class DriveBackupThread extends Thread {

    public final MainActivity mainActivity;

    /**
     * True for scheduled backups: no UI results are posted, and the finish time is recorded.
     */
    public final boolean autoBackupActive;

    public final AppDialog dialog;

    public final Activity activity;

    public DriveBackupThread(MainActivity mainActivity, boolean autoBackupActive, Activity activity, AppDialog dialog) {
        this.mainActivity = mainActivity;
        this.autoBackupActive = autoBackupActive;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Dismisses the dialog, then on success formats the Drive name into the sent-to-cloud notice;
     * otherwise shows the failure toast.
     */
    public static void showBackupResult(final Activity activity, final AppDialog appDialog, final boolean success) {
        MiscUtils.dismissIfAttached(appDialog);
        if (success) {
            Object[] formatArgs = new Object[1];
            formatArgs[0] = activity.getString(R.string.google_drive);
            StringUtils.showNoticeWithArgs(activity, R.string.backup_sent_cloud, formatArgs, LocalApplication.instance, 1);
            return;
        }
        StringUtils.showToast(activity, R.string.backup_failed, LocalApplication.instance, 1);
    }

    @Override
    public final void run() {
        AppDialog appDialog = this.dialog;
        Activity activity = this.activity;
        MainActivity mainActivity = this.mainActivity;
        boolean autoBackupActive = this.autoBackupActive;
        File backupFile = null;
        try {
            backupFile = FileImporter.createTempBackupFile();
            FileContent fileContent = new FileContent(null, backupFile);
            // Matches only folders named FairNote that are not in the trash, within the user's
            // Drive space.
            FileList fileList = mainActivity.driveService.files().list().setQ("mimeType = 'application/vnd.google-apps.folder' and name = 'FairNote' and trashed = false").setSpaces("drive").execute();
            String folderId = null;
            // If several folders match, the first one returned is used.
            if (fileList != null && fileList.getFiles() != null && fileList.getFiles().size() > 0) {
                folderId = fileList.getFiles().get(0).getId();
            } else {
                // No folder was found, so one is created at the Drive root and its id is saved in
                // preferences.
                com.google.api.services.drive.model.File createdFolder = mainActivity.driveService.files().create(new com.google.api.services.drive.model.File().setParents(Collections.singletonList("root")).setMimeType("application/vnd.google-apps.folder").setName("FairNote")).execute();
                if (createdFolder == null) {
                    CollectionUtils.logAsync("", "Null result when requesting file creation.");
                } else {
                    folderId = createdFolder.getId();
                    CollectionUtils.logAsync("Check 398934kkd", "FairNote folder not found, created folder");
                    Prefs.putString("PREF_DRIVE_FAIRNOTE_FOLDER_ID", folderId);
                }
            }
            // Reaching here without an id, after a null create result, raises an exception that
            // the failure path below handles.
            if (folderId == null) {
                throw new NullPointerException("FairNote folderId null");
            }
            com.google.api.services.drive.model.File backupMetadata = new com.google.api.services.drive.model.File();
            backupMetadata.setName(FileImporter.newBackupFileName(autoBackupActive));
            backupMetadata.setParents(Collections.singletonList(folderId));
            backupMetadata.setMimeType(null);
            mainActivity.driveService.files().create(backupMetadata, fileContent).execute();
        } catch (Exception e) {
            try {
                CollectionUtils.stackTraceToString(e);
                CollectionUtils.logAsync("runBackupToGoogleDrive failed - google drive, googleDriveAutoBackupIsActive: " + autoBackupActive, CollectionUtils.stackTraceToString(e));
                // An auth error that needs user action clears the Drive service and signs the
                // account out of the sign-in client.
                if (e instanceof UserRecoverableAuthIOException) {
                    mainActivity.driveService = null;
                    MiscUtils.signOut(MiscUtils.getSignInClient(mainActivity));
                    CollectionUtils.logAsync("Check #424215455", "UserRecoverableAuthIOException, reset and signout drive");
                }
            } catch (Throwable th) {
                if (!autoBackupActive) {
                    activity.runOnUiThread(new BackupTask(appDialog, false, activity, (byte) 7));
                }
                FileImporter.deleteFile(backupFile);
                throw th;
            }
            // On failure, manual backups get a result posted to the UI thread; the file is then
            // deleted and run returns early.
            if (!autoBackupActive) {
                activity.runOnUiThread(new BackupActionRunnable(appDialog, activity, (byte) 7));
            }
            FileImporter.deleteFile(backupFile);
            return;
        } catch (Throwable th) {
            // Errors other than exceptions during the upload
            if (autoBackupActive) {
                Prefs.putLong("pref_auto_backup_googledrive_time", System.currentTimeMillis());
            }
            if (!autoBackupActive) {
                activity.runOnUiThread(new BackupTask(appDialog, true, activity, (byte) 7));
            }
            FileImporter.deleteFile(backupFile);
            throw th;
        }
        // Reached only after the upload call returned, so this records when the last successful
        // auto backup finished.
        if (autoBackupActive) {
            Prefs.putLong("pref_auto_backup_googledrive_time", System.currentTimeMillis());
        }
        if (!autoBackupActive) {
            activity.runOnUiThread(new BackupActionRunnable(appDialog, activity, (byte) 6));
        }
        // backupFile is non-null here because createTempBackupFile returned before the upload.
        backupFile.delete();
    }
}
