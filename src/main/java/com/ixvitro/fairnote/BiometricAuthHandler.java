/*
 * Drives the biometric unlock flow for an activity once a password-check result arrives. onResult
 * sends an error code down one of three paths: it shows an error and resets, it starts biometric
 * auth, or it shows a one-time warning dialog. The dialog's positive button gets a new handler
 * with the same password and activity. Clicking it records the disclaimer preference and starts
 * biometric auth. Results that arrive while the activity is finishing or destroyed are ignored.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import es.dmoral.toasty.Toasty;

public final class BiometricAuthHandler implements BiometricAuthCallback, DialogButtonListener {
    public final AppCompatActivity activity;
    public final String password;
    public BiometricAuthHandler(AppCompatActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    /**
     * Same fields as the other constructor with the argument order swapped; this form is used when
     * the handler becomes the warning dialog's button listener.
     */
    public BiometricAuthHandler(String password, AppCompatActivity activity) {
        this.password = password;
        this.activity = activity;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment sentiment) {
        dialog.dismiss();
        // The preference is stored before auth starts, so later results with code 1 skip the
        // dialog and go straight to biometric auth.
        Prefs.putBoolean("pref_biometric_disclaimer", true);
        AuthUtils.startBiometricAuth(activity, password);
    }

    @Override
    public void onResult(int authErrorCode) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Codes 3, 4 and 5 share one path that shows their error and resets auth state; code 1
            // leads to biometric auth; every other code is reported as a wrong password.
            if (authErrorCode == 3
                    || authErrorCode == 4
                    || authErrorCode == 5) {
                MiscUtils.showPasswordCheckError(authErrorCode);
                AuthUtils.resetAuthState(activity);
            } else if (authErrorCode == 1) {
                // The disclaimer is shown once, before biometric auth is first started
                if (LocalApplication.instance.prefs.getBoolean("pref_biometric_disclaimer", false)) {
                    AuthUtils.startBiometricAuth(activity, password);
                } else {
                    final DialogBuilder dialog = new DialogBuilder(activity);
                    dialog.setTitle(StringResources.do_not_forget_password);
                    dialog.setMessage(StringResources.biometric_auth_usage_warning);
                    dialog.setPositiveButton(StringResources.i_understand);
                    dialog.onPositive = new BiometricAuthHandler(password, activity);
                    dialog.show();
                }
            } else {
                Toasty.normal(LocalApplication.instance, activity.getString(StringResources.wrong_password), Toast.LENGTH_LONG).show();
                AuthUtils.resetAuthState(activity);
            }
        }
    }
}
