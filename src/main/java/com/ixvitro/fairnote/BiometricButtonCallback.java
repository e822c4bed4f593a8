package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

/**
 * Biometric button of the note list's password dialog. When the device has no biometrics set up
 * yet it opens the security settings; otherwise the typed password is kept for fingerprint unlock
 * (after the disclaimer), or, with biometrics already on, the fingerprint unlocks directly.
 */
public final class BiometricButtonCallback implements DialogButtonListener {
    public final NotesFragment fragment;
    public final boolean offerSetup;
    public final Activity activity;

    public BiometricButtonCallback(NotesFragment fragment, boolean offerSetup, Activity activity) {
        this.fragment = fragment;
        this.offerSetup = offerSetup;
        this.activity = activity;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        EditText passwordField = (EditText) dialog.builder.customView.findViewById(ViewIds.password);
        String password = passwordField == null ? "" : passwordField.getText().toString();
        dialog.dismiss();
        if (offerSetup) {
            activity.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
        } else if (BiometricSettings.isEnabled()) {
            fragment.authenticateBiometric(null);
        } else {
            fragment.showBiometricDisclaimer(password);
        }
    }
}
