package com.ixvitro.fairnote;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * The end of setting the master password (BackgroundFileTask kind 2), on the main thread: closes
 * the progress dialog and tells the outcome; once the hash is stored the callback goes ahead.
 */
public final class PasswordSetResult implements Runnable {
    public final AppDialog dialog;
    public final Activity activity;
    public final boolean stored;
    public final ActionCallback callback;
    public final String password;
    public final String hint;
    public final boolean hashFailed;

    public PasswordSetResult(AppDialog dialog, Activity activity, boolean stored, ActionCallback callback,
                             String password, String hint, boolean hashFailed) {
        this.dialog = dialog;
        this.activity = activity;
        this.stored = stored;
        this.callback = callback;
        this.password = password;
        this.hint = hint;
        this.hashFailed = hashFailed;
    }

    @Override
    public void run() {
        MiscUtils.dismissIfAttached(dialog);
        if (stored) {
            Toasty.normal(LocalApplication.instance, activity.getString(StringResources.password_set), Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.performAction();
            }
        } else if (hashFailed) {
            // Hashing needs much memory; without it the password cannot be set on this device.
            Toasty.normal(LocalApplication.instance, activity.getString(StringResources.password_set_out_of_memory), Toast.LENGTH_LONG).show();
        } else {
            MiscUtils.showGenericError();
        }
    }
}
