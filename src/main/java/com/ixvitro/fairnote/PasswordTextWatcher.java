package com.ixvitro.fairnote;

import android.text.Editable;
import android.text.TextWatcher;

import com.afollestad.materialdialogs.internal.MDButton;

/**
 * Password dialog of the note list: the confirm button works only with a password typed, and so
 * does the biometric button while biometrics still have to be set up or turned on with it.
 */
public final class PasswordTextWatcher implements TextWatcher {
    public final MDButton positiveButton;
    public final boolean offerBiometricSetup;
    public final boolean canAuthenticate;
    public final MDButton neutralButton;

    public PasswordTextWatcher(MDButton positiveButton, boolean offerBiometricSetup, boolean canAuthenticate, MDButton neutralButton) {
        this.positiveButton = positiveButton;
        this.offerBiometricSetup = offerBiometricSetup;
        this.canAuthenticate = canAuthenticate;
        this.neutralButton = neutralButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean typed = s.length() > 0;
        positiveButton.setEnabled(typed);
        if (offerBiometricSetup || canAuthenticate && !BiometricSettings.isEnabled()) {
            neutralButton.setEnabled(typed);
        }
    }
}
