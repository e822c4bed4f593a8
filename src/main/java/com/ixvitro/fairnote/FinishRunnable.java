package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.MainActivity;

/**
 * Ends a text import: closes its progress dialog, says it is done and reloads the notes list.
 */
public final class FinishRunnable implements Runnable {
    public final AppDialog dialog;
    public final MainActivity activity;

    public FinishRunnable(AppDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        MiscUtils.dismissIfAttached(dialog);
        if (!MiscUtils.isActivityAlive(activity)) {
            return;
        }
        MiscUtils.showDoneToast(activity);
        activity.refreshNotesFragment();
    }
}
