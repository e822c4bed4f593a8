package com.ixvitro.fairnote;

import android.content.Intent;

import com.ixvitro.fairnote.activity.NoteActivity;

/**
 * The check of the password typed to encrypt a note: a match encrypts it (under the progress
 * dialog) and goes on with intent; a wrong password asks again; a hash error is only reported.
 */
public final class PasswordVerifyCallback implements BiometricAuthCallback {
    public final NoteActivity activity;
    public final AppDialog progressDialog;
    public final Intent intent;
    public final String prompt;
    public final String password;

    public PasswordVerifyCallback(NoteActivity activity, AppDialog progressDialog, Intent intent, String prompt,
                                  String password) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.intent = intent;
        this.prompt = prompt;
        this.password = password;
    }

    @Override
    public void onResult(int result) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            MiscUtils.dismissIfAttached(progressDialog);
            return;
        }
        if (result == 1) {
            activity.encryptNote(password, intent, progressDialog);
            return;
        }
        MiscUtils.dismissIfAttached(progressDialog);
        if (result == 3 || result == 4 || result == 5) {
            MiscUtils.showPasswordCheckError(result);
        } else {
            NoteUtils.showToast(activity, StringResources.wrong_password, LocalApplication.instance, 1);
            activity.promptPasswordThenOpen(intent, prompt);
        }
    }
}
