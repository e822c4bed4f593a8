/*
 * Runnable with two actions on a path, chosen by the kind byte. Kind 0 closes the dialog and, if
 * the activity is alive, launches the system folder picker for that file. Any other kind reports a
 * finished export of the path.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;

import com.ixvitro.fairnote.activity.BaseActivity;

import java.io.File;
import java.util.Date;

public final class PathActionRunnable implements Runnable {
    public final String path;
    public final Activity activity;
    public final byte kind;
    public final AppDialog dialog;

    public PathActionRunnable(AppDialog appDialog, String str, Activity activity, byte b) {
        this.kind = b;
        this.dialog = appDialog;
        this.path = str;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MiscUtils.dismissIfAttached(this.dialog);
                File file = new File(this.path);
                Date date = FileImporter.fallbackDate;
                Activity activity = this.activity;
                // When the activity is no longer alive, the dialog is closed and nothing is
                // launched.
                if (MiscUtils.isActivityAlive(activity)) {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Requests read, write, persistable and prefix grants on the picked folder
                    // tree.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    BaseActivity baseActivity = (BaseActivity) activity;
                    // Puts a BackupSettings built from the file into the activity's themeHelper
                    // field before launching, then starts the picker through the activity's second
                    // result launcher.
                    baseActivity.themeHelper = new BackupSettings(file, 1, (byte) 5);
                    baseActivity.secondResultLauncher.launch(intent, null);
                    return;
                }
                return;
            default:
                // The true argument and the path are passed to the export-finished handler along
                // with the dialog and activity.
                ExportNotesRunnable.onExportFinished(this.dialog, true, this.path, this.activity);
                return;
        }
    }
}
