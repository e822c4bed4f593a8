package com.ixvitro.fairnote;

import android.app.Activity;

import androidx.biometric.BiometricPrompt;

import es.dmoral.toasty.Toasty;

/**
 * Biometric prompt callback by kind. 0: app lock, the ApiKey proceeds on success and fails on an
 * error or cancel. 1: show password, the cipher unlocks the stored master password, which is then
 * shown in a dialog.
 */
public final class AuthCallbackAdapter extends BiometricPrompt.AuthenticationCallback {

    public final Object target;
    public final byte kind;

    public AuthCallbackAdapter(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        if (kind == 0) {
            ((ApiKey) target).proceed();
            return;
        }
        Activity activity = (Activity) target;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String password = SecurityHelper.decryptPassword(result.getCryptoObject().getCipher());
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = activity.getString(StringResources.show_password);
        builder.setMessage(password);
        builder.setPositiveButton(StringResources.ok);
        builder.show();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        if (kind == 0) {
            ((ApiKey) target).onFailure();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        if (kind == 1) {
            Activity activity = (Activity) target;
            Toasty.normal(activity, activity.getString(StringResources.authentication_failed), Toasty.LENGTH_SHORT).show();
        }
    }
}
