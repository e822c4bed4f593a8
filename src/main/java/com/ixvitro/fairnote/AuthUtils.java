package com.ixvitro.fairnote;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import java.security.SecureRandom;

import javax.crypto.Cipher;

import es.dmoral.toasty.Toasty;

/** Biometric sign-in steps of BiometricAuthHandler. */
public final class AuthUtils {

    /** Forgets the password stored under the biometric key, so it has to be typed again. */
    public static void resetAuthState(Activity activity) {
        BiometricSettings.clear();
    }

    /**
     * Asks for a fingerprint to store the password under the biometric key; AuthParams stores it
     * and its result shows as a toast.
     */
    public static void startBiometricAuth(AppCompatActivity activity, String password) {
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
