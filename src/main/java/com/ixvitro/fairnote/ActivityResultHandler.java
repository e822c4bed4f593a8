/*
 * Handles the results of activities launched for a backup export (mode 0) or an import (any other
 * mode), using the BackupSettings held in the activity's themeHelper. Its destination picks the
 * cleanup or permission steps, and its tempFile is the file or directory the work runs on. On
 * success each path shows a progress dialog that the user cannot dismiss and starts a background
 * thread. That thread gets the picked URI, the settings, the temp file or its listing, and the
 * dialog. On failure or cancel the temp file or directory is deleted only for certain destination
 * values.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ixvitro.fairnote.activity.BaseActivity;

import java.io.File;
import java.util.HashMap;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final byte mode;
    public final BaseActivity activity;

    public ActivityResultHandler(BaseActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object object) {
        // mode is fixed at construction, so one handler instance always takes the same branch.
        byte b = this.mode;
        BaseActivity activity = this.activity;
        ActivityResult result = (ActivityResult) object;
        switch (b) {
            case 0:
                HashMap counts = BaseActivity.instanceCounts;
                BackupSettings settings = activity.themeHelper;
                // With no BackupSettings on the activity the result is dropped and nothing is
                // cleaned up.
                if (settings != null) {
                    int destination = settings.destination;
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    // A non-OK result code or a missing Intent counts as failure; only
                    // destinations 4 and 2 delete their temp file, and any other destination
                    // leaves it on disk.
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        if ((destination == 4) || (destination == 2)) {
                            ((File) settings.tempFile).delete();
                        }
                    } else {
                        // Only destination 1 persists the URI grant, so access to the picked
                        // document survives process restarts.
                        if (destination == 1) {
                            Uri uri = data.getData();
                            int flags = data.getFlags();
                            uri.getPath();
                            // keep only the read and write URI grant flags
                            int flags2 = flags & 3;
                            // For example, returned flags of 0x43 leave 3 after the mask, which is
                            // read plus write.
                            activity.getContentResolver().takePersistableUriPermission(uri, flags2);
                            activity.getContentResolver().takePersistableUriPermission(uri, flags2);
                            // The URI is saved as a string under this preference key.
                            Prefs.putString("pref_last_backup_to_storage_saf_write", uri.toString());
                        }
                        Uri uri = data.getData();
                        BackupSettings current = activity.themeHelper;
                        // The dialog and task get the activity returned by unwrapActivity, not the
                        // BaseActivity itself.
                        Activity hostActivity = MiscUtils.unwrapActivity(activity);
                        File file = (File) current.tempFile;
                        DialogBuilder builder = new DialogBuilder(hostActivity);
                        builder.setMessage(StringResources.processing_request);
                        builder.setProgress(0, true);
                        // The user cannot dismiss the dialog with back or an outside touch while
                        // the thread runs.
                        builder.cancelable = false;
                        builder.canceledOnTouchOutside = false;
                        // The copy work runs off the main thread, and the shown dialog is handed
                        // to the task.
                        new Thread(new BackgroundFileTask(hostActivity, uri, current, file, builder.show(), (byte) 0)).start();
                    }
                }
                return;
            default:
                HashMap map = BaseActivity.instanceCounts;
                BackupSettings importSettings = activity.themeHelper;
                if (importSettings != null) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if (intent != null) {
                            Uri uri = intent.getData();
                            BackupSettings current = activity.themeHelper;
                            Activity hostActivity = MiscUtils.unwrapActivity(activity);
                            // On the import path tempFile is used as a directory whose entries are
                            // imported.
                            File directory = (File) current.tempFile;
                            File[] fileListing = directory.listFiles();
                            // listFiles gives null when the path is not a readable directory; null
                            // or empty shows a generic error and returns before any dialog or
                            // thread.
                            if ((fileListing == null) || (fileListing.length == 0)) {
                                MiscUtils.showGenericError();
                                return;
                            }
                            String srcPath = MiscUtils.getPathFromDocumentUri(hostActivity, uri);
                            directory.getAbsolutePath();
                            DialogBuilder dialogBuilder = new DialogBuilder(hostActivity);
                            dialogBuilder.setMessage(StringResources.processing_request);
                            // The progress maximum is the file count; for example, 5 entries give
                            // a maximum of 5.
                            int max = fileListing.length;
                            dialogBuilder.indeterminate = true;
                            dialogBuilder.setProgress(max, false);
                            dialogBuilder.cancelable = false;
                            dialogBuilder.canceledOnTouchOutside = false;
                            AppDialog dialog = dialogBuilder.show();
                            DocumentTree tree = DocumentTree.fromTreeUri(hostActivity, uri);
                            new Thread(new FileImportTask(fileListing, tree, hostActivity, dialog, directory, srcPath, current)).start();
                            return;
                        }
                    }
                    // Reached on a non-OK result or a null Intent; only destination 3 has its temp
                    // directory deleted, recursively.
                    if (importSettings.destination == 3) {
                        CollectionUtils.deleteRecursively((File) importSettings.tempFile);
                    }
                }
        }
    }
}
