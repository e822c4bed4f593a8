/*
 * Forwards an authenticator bitmask to a BiometricPrompt builder through one static helper.
 */
package com.ixvitro.fairnote;

import android.hardware.biometrics.BiometricPrompt;

public abstract class BiometricCompat {

    public static void setAllowedAuthenticators(BiometricPrompt.Builder builder, int masks) {
        builder.setAllowedAuthenticators(masks);
    }

}
