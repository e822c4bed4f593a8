package com.ixvitro.fairnote;

import android.content.DialogInterface;

/** A dialog's cancel handler that runs the given task. */
public final class CancelHandler implements DialogInterface.OnCancelListener {
    public final Runnable task;

    public CancelHandler(Runnable task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.run();
    }
}
