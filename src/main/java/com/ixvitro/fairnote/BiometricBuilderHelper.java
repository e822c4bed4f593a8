/*
 * Static wrappers that pass a boolean straight to a platform BiometricPrompt.Builder, setting
 * whether confirmation is required and whether device credentials are allowed.
 */
package com.ixvitro.fairnote;

import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricBuilderHelper {

    public static void requireConfirmation(BiometricPrompt.Builder builder,
                                    boolean required) {
        builder.setConfirmationRequired(required);
    }

    public static void allowDeviceCredential(BiometricPrompt.Builder builder,
                                      boolean allowed) {
        builder.setDeviceCredentialAllowed(allowed);
    }
}
