package com.ixvitro.fairnote;

import android.view.View;
import android.widget.LinearLayout;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import javax.crypto.Cipher;

/**
 * Static helpers. showBiometricPrompt asks for a fingerprint or face before a protected action;
 * the cipher unlocks the master password stored under the biometric key.
 */
public final class AnimationDurations {

    private AnimationDurations() {
    }

    /**
     * Shows the system biometric prompt with the decrypting cipher of the biometric key. If the key
     * can no longer be used (e.g. biometrics changed), it is reset and the callback gets an error.
     */
    public static void showBiometricPrompt(String title, String subtitle, String description,
            BiometricPrompt.AuthenticationCallback callback, FragmentActivity activity) {
        Cipher cipher = SecurityHelper.createCipher(false, SecurityHelper.getSecretKey());
        if (cipher == null) {
            SecurityHelper.resetBiometricKey();
            callback.onAuthenticationError(BiometricPrompt.ERROR_HW_UNAVAILABLE, "");
            return;
        }
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback);
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .build();
        prompt.authenticate(info, new BiometricPrompt.CryptoObject(cipher));
    }

    /** Drops the ids of a discarded thumbnail load. */
    public static void releaseList(ArrayList list) {
        if (list != null) {
            list.clear();
        }
    }

    /** Removes every direct child with the given id, e.g. the image thumbnails of a note. */
    public static void removeChildrenWithId(LinearLayout container, int id) {
        if (container == null) {
            return;
        }
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child.getId() == id) {
                container.removeViewAt(i);
            }
        }
    }
}
