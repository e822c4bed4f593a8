/*
 * Holds either the Dropbox auth settings or the state for storing a password after a biometric
 * prompt, depending on which constructor ran; the other role's fields stay null. The equality,
 * hash and text methods describe only the Dropbox form. They read the uid list, request config and
 * host without null checks, so they need the first constructor.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.util.Base64;

import androidx.biometric.BiometricPrompt;

import com.dropbox.core.DbxHost;

import java.nio.charset.StandardCharsets;

import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;

/**
 * Two roles: the Dropbox auth parameters (app key, authed uids, request config, host, scope), and
 * the biometric prompt callback that stores the master password: on success the password is
 * encrypted with the prompt's cipher and kept as base64(iv + data) in pref_p_v2, then the callback
 * gets 1 (any failure gets 0).
 */
public final class AuthParams extends BiometricPrompt.AuthenticationCallback {
    public final RequestConfig requestConfig;
    public final List alreadyAuthedUids;
    public final DbxHost host;
    public final String scope;
    public final String appKey;
    public final String password;
    /**
     * Written in front of the ciphertext in the stored value, so both travel together in one
     * preference string.
     */
    public final byte[] iv;
    public final Activity activity;
    public final BiometricAuthCallback callback;

    public AuthParams(String str, List list, RequestConfig requestConfig, DbxHost hostConfig, String str2) {
        this.appKey = str;
        this.alreadyAuthedUids = list;
        this.requestConfig = requestConfig;
        this.host = hostConfig;
        this.scope = str2;
        this.password = null;
        this.iv = null;
        this.activity = null;
        this.callback = null;
    }

    public AuthParams(String password, byte[] iv, Activity activity, BiometricAuthCallback callback) {
        this.appKey = null;
        this.alreadyAuthedUids = null;
        this.requestConfig = null;
        this.host = null;
        this.scope = null;
        this.password = password;
        this.iv = iv;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Stays 0 unless every step through the preference write succeeds, so a failure at any
        // point reports 0.
        int outcome = 0;
        try {
            // A prompt started without a crypto object makes this chain throw, and the catch below
            // turns that into outcome 0.
            Cipher cipher = result.getCryptoObject().getCipher();
            byte[] data = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
            // The layout is iv followed by ciphertext. For example, a 12-byte iv and a 20-byte
            // ciphertext give a 32-byte array whose data starts at index 12.
            byte[] stored = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(data, 0, stored, iv.length, data.length);
            Prefs.putString("pref_p_v2", Base64.encodeToString(stored, Base64.NO_WRAP));
            outcome = 1;
        } catch (Exception e) {
            // The failure is logged and the biometric settings are cleared before the callback is
            // told 0.
            CollectionUtils.logAsync("CHECK biometric store", CollectionUtils.stackTraceToString(e));
            BiometricSettings.clear();
        }
        // Null when the Dropbox constructor was used, so no result is delivered in that case.
        if (callback != null) {
            callback.onResult(outcome);
        }
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Any prompt error reports 0, the same value as a failed store.
        if (callback != null) {
            callback.onResult(0);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AuthParams) {
            AuthParams authParams = (AuthParams) obj;
            // The request config is compared by identity, not equals, so two equal but separate
            // configs make the objects unequal.
            return Objects.equals(this.appKey, authParams.appKey) && this.alreadyAuthedUids.equals(authParams.alreadyAuthedUids) && this.requestConfig == authParams.requestConfig && this.host.equals(authParams.host) && Objects.equals(this.scope, authParams.scope);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String appKey = this.appKey;
        // 49 is the hash of the fixed api type "1"; the fixed null fields only add factors of 31
        int hashCode = ((appKey == null ? 0 : appKey.hashCode()) * 31 + 49) * 961;
        int withUids = (this.alreadyAuthedUids.hashCode() + hashCode) * 961;
        // Folds in the fixed token access type, which toString prints as OFFLINE, at the position
        // it holds in the printed field order.
        int withAccessType = (StringUtils.enumHashCode(2) + withUids) * 31;
        int withRequestConfig = (this.requestConfig.hashCode() + withAccessType) * 31;
        int withHost = (this.host.hashCode() + withRequestConfig) * 31;
        String scope = this.scope;
        // The final multiply by 31 accounts for the always-null include-granted-scopes field,
        // which contributes 0.
        return (withHost + (scope != null ? scope.hashCode() : 0)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("AuthParameters(sAppKey=");
        sb.append(this.appKey);
        sb.append(", sApiType=1, sDesiredUid=null, sAlreadyAuthedUids=");
        sb.append(this.alreadyAuthedUids);
        sb.append(", sSessionId=null, sTokenAccessType=OFFLINE, sRequestConfig=");
        sb.append(this.requestConfig);
        sb.append(", sHost=");
        sb.append(this.host);
        sb.append(", sScope=");
        // Appends the scope and then the closing text for the fixed null field.
        return StringUtils.joinParts(sb, this.scope, ", sIncludeGrantedScopes=null)");
    }
}
