package com.ixvitro.fairnote;

/**
 * Shows one step of the encryption-scheme upgrade in its progress dialog: 23 and 24 advance the
 * bar, 25 and 27 close it (nothing to do / stored), 26 and 28 close it with an error.
 */
public final class StatusRunnable implements Runnable {
    public final AppDialog listener;
    public final byte status;

    public StatusRunnable(AppDialog listener, byte status) {
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void run() {
        if (status == 23 || status == 24) {
            MiscUtils.incrementProgress(listener);
            return;
        }
        MiscUtils.dismissIfAttached(listener);
        if (status == 26 || status == 28) {
            MiscUtils.showGenericError();
        }
    }
}
