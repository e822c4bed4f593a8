/*
 * Runnable that reports the outcome of setting a password. It closes the dialog on every run, then
 * stops if the activity is no longer alive. Otherwise it shows a success toast and invokes the
 * callback, or shows an out-of-memory toast, or shows a generic error, in that order of
 * precedence.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public final class PasswordSetTask implements Runnable {

    public final AppDialog dialog;
    public final Activity activity;
    public final boolean passwordSet;
    public final ActionCallback callback;
    /**
     * Filled from the constructor's finalize argument, and read only when passwordSet is false.
     */
    public final boolean outOfMemory;

    public PasswordSetTask(AppDialog dialog, Activity activity, boolean passwordSet,
                    ActionCallback callback, String email, String password, boolean finalize) {
        this.dialog = dialog;
        this.activity = activity;
        this.passwordSet = passwordSet;
        this.callback = callback;
        this.outOfMemory = finalize;
    }

    @Override
    public void run() {
        // The dialog is dismissed before the alive check, so it is closed even when no message can
        // be shown.
        MiscUtils.dismissIfAttached(this.dialog);
        final Activity activity = this.activity;
        if (!MiscUtils.isActivityAlive(activity)) {
            return;
        }

        if (this.passwordSet) {
            Toasty.normal(LocalApplication.instance,
                activity.getString(StringResources.password_set), Toast.LENGTH_SHORT).show();
            // The callback runs only on success, after the toast has been shown.
            this.callback.performAction();
        }
        else if (this.outOfMemory) {
            // This message uses the long duration, and its text is resolved through the
            // application instance rather than the activity.
            Toasty.normal(LocalApplication.instance,
                LocalApplication.instance.getString(StringResources.password_set_out_of_memory),
                Toast.LENGTH_LONG).show();
        }
        else {
            MiscUtils.showGenericError();
        }
    }
}
