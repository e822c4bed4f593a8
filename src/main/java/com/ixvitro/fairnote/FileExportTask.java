/*
 * Runnable that reports the end of an export step, with the behaviour picked by the constructor
 * used. Mode 0 closes the dialog. When share is true and the activity is alive, it asks the system
 * for a save location with ACTION_CREATE_DOCUMENT; otherwise it deletes the file. Mode 1 hands the
 * backup settings, activity, file name and URI to FileImporter.showStorageBackupResult. The
 * Object-typed fields hold different types in each mode, and run casts them back according to
 * mode.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixvitro.fairnote.activity.BaseActivity;
import com.ixvitro.fairnote.activity.ImageFullscreenActivity;

import java.io.File;

public final class FileExportTask implements Runnable {

    /**
     * Set to 0 or 1 by the constructors; run treats any value other than 0 the same as 1.
     */
    public final byte mode;
    public final AppDialog dialog;
    public final boolean share;
    public final Object file;
    public final Object uri;
    public final String fileName;
    public final Object mimeType;

    @SuppressWarnings("unused")
    public FileExportTask(AppDialog dialog, boolean share, File file, String fileName, String mimeType,
                   ImageFullscreenActivity activity) {
        this.mode = 0;
        this.dialog = dialog;
        this.share = share;
        this.file = file;
        this.fileName = fileName;
        this.mimeType = mimeType;
        // The image activity is stored in uri, and run casts it back from there in mode 0.
        this.uri = activity;
    }

    @SuppressWarnings("unused")
    public FileExportTask(AppDialog dialog, boolean share, BackupSettings settings, Activity activity,
                   String fileName, Uri uri) {
        this.mode = 1;
        this.dialog = dialog;
        this.share = share;
        this.file = settings;
        // The settings object is stored in file and the activity in mimeType, and run reads them
        // back from those fields.
        this.mimeType = activity;
        this.fileName = fileName;
        this.uri = uri;
    }

    @Override
    public void run() {
        Activity activity;
        final Object uri = this.uri;
        final Object mimeType = this.mimeType;
        final Object file = this.file;

        switch (this.mode) {
            case 0:
                final File iFile = (File) file;
                final String mimeType2 = (String) mimeType;
                final BaseActivity imageActivity = (ImageFullscreenActivity) uri;
                // The dialog is closed first on every mode-0 path, including the early exit when
                // the activity is gone.
                MiscUtils.dismissIfAttached(this.dialog);

                if (this.share) {
                    // With no live activity to receive the save result, the file is deleted
                    // instead of being left on disk.
                    if (!MiscUtils.isActivityAlive(imageActivity)) {
                        iFile.delete();
                        break;
                    }
                    final Intent saveIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    saveIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    // When CollectionUtils.hasText rejects the mime type, the document type falls
                    // back to image/jpeg.
                    final String iType = !CollectionUtils.hasText(mimeType2) ? "image/jpeg" : mimeType2;
                    saveIntent.setType(iType);
                    saveIntent.putExtra(Intent.EXTRA_TITLE, this.fileName);
                    // The file is stored on the activity's themeHelper field before the launch, so
                    // it is already in place when a result comes back.
                    imageActivity.themeHelper = new BackupSettings(iFile, 4, (byte) 5);
                    imageActivity.secondResultLauncher.launch(saveIntent, null);
                }
                else {
                    // When share is false, the file is deleted and a generic error is shown
                    // instead.
                    iFile.delete();
                    MiscUtils.showGenericError();
                }
                break;
            default:
                // file = backup settings and uri = file uri
                activity = (Activity) mimeType;
                FileImporter.showStorageBackupResult(this.dialog, this.share, (BackupSettings) file, activity,
                    this.fileName, (Uri) uri);
                break;
        }
    }
}
