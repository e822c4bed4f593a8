/*
 * Handles the outcome of a biometric prompt. On success it decrypts a password with the cipher the
 * prompt unlocked, then passes it to an asynchronous password check. An ActionDispatcher built
 * from this handler and the secret acts on the result. A rejected attempt shows a short toast.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

import es.dmoral.toasty.Toasty;

public final class BiometricPromptHandler extends BiometricPrompt.AuthenticationCallback {
    public final Activity activity;
    public final StatusListener listener;

    public BiometricPromptHandler(Activity activity, StatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // The prompt must have been started with a CryptoObject whose cipher is set up for
        // decryption, because that cipher is read here.
        String secret = SecurityHelper.decryptPassword(result.getCryptoObject().getCipher());
        ActionDispatcher actionDispatcher = new ActionDispatcher(this, secret, (byte) 2);
        PasswordVerifier.verifyPasswordAsync(secret, this.activity, null, actionDispatcher);
    }

    @Override
    public final void onAuthenticationFailed() {
        Activity activity = this.activity;
        Toasty.normal(activity, activity.getString(StringResources.authentication_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onAuthenticationError(int code, CharSequence message) {
    }
}
