package com.ixvitro.fairnote;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.security.SecureRandom;

import javax.crypto.Cipher;

import es.dmoral.toasty.Toasty;

/**
 * Also used as the disclaimer dialog's positive-button listener, where onFailure records the
 * disclaimer as seen and then starts biometric auth.
 */
public final class BiometricAuthHandler implements BiometricAuthCallback, DialogButtonListener {
    public final AppCompatActivity activity;
    public final String password;
    public BiometricAuthHandler(AppCompatActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    public BiometricAuthHandler(String password, AppCompatActivity activity) {
        this.password = password;
        this.activity = activity;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment sentiment) {
        dialog.dismiss();
        Prefs.putBoolean("pref_biometric_disclaimer", true);
        startBiometricAuth();
    }

    @Override
    public void onResult(int authErrorCode) {
        // Nothing is shown or reset once the activity is finishing or destroyed.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (authErrorCode == 3
                    || authErrorCode == 4
                    || authErrorCode == 5) {
                MiscUtils.showPasswordCheckError(authErrorCode);
                BiometricSettings.clear();
            } else if (authErrorCode == 1) {
                // The disclaimer is shown once, before biometric auth is first started
                if (LocalApplication.instance.prefs.getBoolean("pref_biometric_disclaimer", false)) {
                    startBiometricAuth();
                } else {
                    final DialogBuilder dialog = new DialogBuilder(activity);
                    dialog.setTitle(StringResources.do_not_forget_password);
                    dialog.setMessage(StringResources.biometric_auth_usage_warning);
                    dialog.setPositiveButton(StringResources.i_understand);
                    // A fresh handler with the same activity and password handles the button
                    // press.
                    dialog.onPositive = new BiometricAuthHandler(password, activity);
                    dialog.show();
                }
            } else {
                // Any code other than 1, 3, 4 or 5 ends here; 1 is the long toast duration.
                Toasty.normal(LocalApplication.instance, activity.getString(StringResources.wrong_password), 1).show();
                BiometricSettings.clear();
            }
        }
    }

    /**
     * Asks for a fingerprint to store the password under the biometric key; AuthParams stores it
     * and reports 1 back here as a toast.
     */
    private void startBiometricAuth() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = BiometricSettings.getCipher(true, iv);
        if (cipher == null) {
            BiometricSettings.clear();
            MiscUtils.showGenericError();
            return;
        }
        BiometricAuthCallback stored = result -> Toasty.normal(LocalApplication.instance, activity.getString(
                result == 1 ? StringResources.biometric_auth_preference_enabled : StringResources.error_encountered),
                Toast.LENGTH_LONG).show();
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new AuthParams(password, iv, activity, stored));
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(StringResources.biometric_auth))
                .setSubtitle(activity.getString(StringResources.authentication_required))
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .build(), new BiometricPrompt.CryptoObject(cipher));
    }
}
