package com.ixvitro.fairnote;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

/**
 * Outcome of the biometric prompt of the note list (1 = the password is now kept for fingerprint
 * unlock). On success biometrics are turned on; either way the password dialog comes back so the
 * note action goes on.
 */
public final class BiometricResultCallback implements BiometricAuthCallback {
    public final NotesFragment fragment;
    public final byte mode;

    public BiometricResultCallback(NotesFragment fragment, byte mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onResult(int result) {
        NotesFragment fragment = this.fragment;
        if (fragment.getActivity() == null) {
            return;
        }
        if (result == 1) {
            BiometricSettings.enable(fragment.getActivity());
        } else {
            BiometricSettings.clear();
            Toasty.normal(LocalApplication.instance, fragment.getString(StringResources.authentication_required), Toast.LENGTH_SHORT).show();
        }
        fragment.showPasswordDialog();
    }
}
