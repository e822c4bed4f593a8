package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.MainActivity;

import java.util.ArrayList;

/**
 * MainActivity.reloadWithProgress: reloads the active notes off the UI thread (when asked), then
 * closes the progress dialog and rebuilds the options menu, which opens a pending search.
 */
public final class BackupRunnable implements Runnable {
    public final MainActivity activity;
    public final AppDialog dialog;
    public final boolean reload;
    public final byte mode;

    public BackupRunnable(MainActivity activity, AppDialog dialog, boolean reload, byte mode) {
        this.activity = activity;
        this.dialog = dialog;
        this.reload = reload;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (reload) {
            ArrayList notes = NoteRepository.queryNotes(" and a.trashed != 1 and a.archived != 1 ");
            MainActivity.allNotes = notes == null ? new ArrayList() : notes;
        }
        activity.runOnUiThread(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.rebuildLabelMenu();
                activity.invalidateOptionsMenu();
            }
        });
    }
}
