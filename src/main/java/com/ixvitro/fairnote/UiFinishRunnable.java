package com.ixvitro.fairnote;

import android.app.Activity;
import android.net.Uri;

/**
 * One step of a background job, shown in its progress dialog on the UI thread. Kinds 17 and 19
 * to 24 advance the bar; 1, 10, 11, 16, 26 and 28 close it with an error; any other kind closes
 * it. Kinds 23 to 28 are the steps of the encryption-scheme upgrade (25 and 27: nothing to do /
 * stored).
 */
public final class UiFinishRunnable implements Runnable {
    public final AppDialog dialog;
    public final byte kind;
    private final Runnable failedExport;

    public UiFinishRunnable(AppDialog dialog, byte kind) {
        this.dialog = dialog;
        this.kind = kind;
        this.failedExport = null;
    }

    /** A document write that threw: reported like a copy that failed. */
    public UiFinishRunnable(AppDialog dialog, BackupSettings settings, Activity activity, String path, Uri uri) {
        this.dialog = dialog;
        this.kind = -1;
        this.failedExport = new FileExportTask(dialog, false, settings, activity, path, uri);
    }

    @Override
    public void run() {
        if (failedExport != null) {
            failedExport.run();
            return;
        }
        if (kind == 17 || (kind >= 19 && kind <= 24)) {
            MiscUtils.incrementProgress(dialog);
            return;
        }
        MiscUtils.dismissIfAttached(dialog);
        if (kind == 1 || kind == 10 || kind == 11 || kind == 16 || kind == 26 || kind == 28) {
            MiscUtils.showGenericError();
        }
    }
}
