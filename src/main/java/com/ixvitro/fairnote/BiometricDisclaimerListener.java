/*
 * Links the disclaimer dialog's button to the result of a biometric check for a notes fragment,
 * and carries the password between them. Pressing the button dismisses the dialog, stores the
 * preference flag and starts authentication. The result then goes to an error display, to the
 * disclaimer again, or to a short toast.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public final class BiometricDisclaimerListener implements BiometricAuthCallback, DialogButtonListener {
    public final NotesFragment fragment;
    public final String password;

    public BiometricDisclaimerListener(NotesFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public void onClick(AppDialog dismissibleView, Sentiment actionContext) {
        dismissibleView.dismiss();
        Prefs.putBoolean("pref_biometric_disclaimer", true);
        fragment.authenticateBiometric(password);
    }

    @Override
    public void onResult(int errorCode) {
        NotesFragment homeFragment = fragment;
        // Returns early when the fragment has no activity, because the toast branch reads a string
        // resource through the fragment.
        if (homeFragment.getActivity() == null) {
            return;
        }
        if (errorCode == 3 || errorCode == 4 || errorCode == 5) {
            MiscUtils.showPasswordCheckError(errorCode);
        } else if (errorCode == 1) {
            // Post disclaimer dialog
            homeFragment.showBiometricDisclaimer(password);
        } else {
            Toasty.normal(LocalApplication.instance, homeFragment.getString(StringResources.wrong_password), Toast.LENGTH_SHORT).show();
        }
    }
}
