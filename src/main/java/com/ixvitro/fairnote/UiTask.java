package com.ixvitro.fairnote;

/**
 * A progress dialog step posted to the UI thread. Modes 4 (note not found) and 5 (note done)
 * advance the progress bar by one; any other mode closes the dialog.
 */
public final class UiTask implements Runnable {
    public final AppDialog dialog;
    public final byte mode;

    public UiTask(AppDialog dialog, byte mode) {
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 4 || mode == 5) {
            MiscUtils.incrementProgress(dialog);
        } else {
            MiscUtils.dismissIfAttached(dialog);
        }
    }
}
