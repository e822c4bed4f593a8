package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;

import androidx.biometric.BiometricPrompt;

import com.ixvitro.fairnote.activity.NoteActivity;

import javax.crypto.Cipher;

/**
 * The biometric prompt that encrypts a note on leaving. Success decrypts the stored master
 * password with the authenticated cipher and verifies it (TaggedCallback kind 6 then encrypts);
 * an error or a failed decryption falls back to the password prompt with the message in
 * password.
 */
public final class BiometricEncryptCallback extends BiometricPrompt.AuthenticationCallback {
    public final Intent intent;
    /** The message of the password prompt used as fallback. */
    public final String password;
    public final Activity host;
    public final CursorJumper cursorJumper;

    public BiometricEncryptCallback(Intent intent, String password, NoteActivity host, CursorJumper cursorJumper) {
        this.intent = intent;
        this.password = password;
        this.host = host;
        this.cursorJumper = cursorJumper;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        NoteActivity activity = cursorJumper.activity;
        Cipher cipher = result.getCryptoObject() == null ? null : result.getCryptoObject().getCipher();
        String masterPassword = SecurityHelper.decryptPassword(cipher);
        if (masterPassword == null) {
            SecurityHelper.resetBiometricKey();
            activity.promptPasswordThenOpen(intent, password);
            return;
        }
        AppDialog dialog = MiscUtils.createProgressDialog(activity, StringResources.verifying_password);
        PasswordVerifier.verifyPasswordAsync(masterPassword, activity, dialog,
                new TaggedCallback(this, dialog, masterPassword, (byte) 6));
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // The user cancelled or biometrics are locked out: the password prompt takes over.
        cursorJumper.activity.promptPasswordThenOpen(intent, password);
    }
}
