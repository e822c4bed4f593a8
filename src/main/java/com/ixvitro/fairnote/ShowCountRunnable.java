package com.ixvitro.fairnote;

/**
 * Posted to the UI thread when an encrypt-all run ends: finishes the task with the number of
 * notes that could not be encrypted.
 */
public final class ShowCountRunnable implements Runnable {
    public final EncryptTask task;
    public final int count;
    public final byte mode;

    public ShowCountRunnable(EncryptTask task, int count, byte mode) {
        this.task = task;
        this.count = count;
        this.mode = mode;
    }

    @Override
    public void run() {
        task.finish(count);
    }
}
