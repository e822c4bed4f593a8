package com.ixvitro.fairnote;

import android.app.Activity;

import es.dmoral.toasty.Toasty;

import javax.crypto.Cipher;

public final class BiometricPromptHandler extends AppUtils {
    public final Activity activity;
    public final StatusListener listener;

    public BiometricPromptHandler(Activity activity, StatusListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override // com.ixvitro.fairnote.AppUtils
    public final void onEvent(ParentRef result) {
        // Throws ClassCastException if the crypto object's cipher is not a javax.crypto.Cipher.
        String secret = InternalCache.cipherToString((Cipher) result.crypto.cipher);
        ActionDispatcher actionDispatcher = new ActionDispatcher(this, secret, (byte) 2);
        ObjectUtils.dispatch(secret, this.activity, null, actionDispatcher);
    }

    @Override // com.ixvitro.fairnote.AppUtils
    public final void onFinish() {
        Activity activity = this.activity;
        // Duration 0 is Toast.LENGTH_SHORT.
        Toasty.normal(activity, activity.getString(StringResources.authentication_failed), 0).show();
    }

    @Override // com.ixvitro.fairnote.AppUtils
    public final void onProgress(int code) {
    }
}
