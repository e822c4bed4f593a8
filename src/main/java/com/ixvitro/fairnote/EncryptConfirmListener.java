package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.SettingsActivity;

import java.util.ArrayList;

/**
 * Confirms encrypting the plain images still stored in locked notes: the master password is
 * taken from the fingerprint (or typed), then ProgressDialogTask encrypts the images of each note.
 */
public final class EncryptConfirmListener implements DialogButtonListener, StatusListener, ResultListener {
    public final SettingsActivity activity;
    public final ArrayList noteIds;

    public EncryptConfirmListener(SettingsActivity activity, ArrayList noteIds) {
        this.activity = activity;
        this.noteIds = noteIds;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        if (BiometricSettings.canAuthenticate(activity)) {
            AnimationDurations.showBiometricPrompt(activity.getString(StringResources.encrypt_unencrypted_images_title),
                    activity.getString(StringResources.authentication_required),
                    activity.getString(StringResources.confirm_biometric_auth),
                    new BiometricPromptHandler(activity, this), activity);
        } else {
            Preconditions.showPasswordPrompt(activity, StringResources.encrypt_unencrypted_images_title, this);
        }
    }

    /** The fingerprint did not give the password: it is typed instead. */
    @Override
    public void onFailure() {
        Preconditions.showPasswordPrompt(activity, StringResources.encrypt_unencrypted_images_title, this);
    }

    @Override
    public void onSuccess(String password) {
        onResult(password);
    }

    @Override
    public void onResult(String password) {
        AppDialog progressDialog = MiscUtils.createTitledDialog(noteIds.size(), activity,
                activity.getString(StringResources.encrypting));
        new Thread(new ProgressDialogTask(progressDialog, activity, password, noteIds)).start();
    }
}
