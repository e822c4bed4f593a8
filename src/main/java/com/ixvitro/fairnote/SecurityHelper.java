package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Biometric unlocking of the master password, and the colours of a note screen.
 *
 * The master password is kept encrypted (AES/CTR) under the Android keystore key "fnk", which only
 * a biometric authentication unlocks; the preference "pref_p_v2" holds base64(iv + ciphertext).
 */
public final class SecurityHelper {
    private static final String KEY_ALIAS = "fnk";
    private static final String PREF_PASSWORD = "pref_p_v2";

    private SecurityHelper() {
    }

    /** Strong biometrics are enrolled and usable on this device. */
    public static boolean isBiometricAvailable() {
        return MiscUtils.isBiometricAvailable(LocalApplication.instance);
    }

    /** The keystore key, or null when it does not exist (or the keystore can't be read). */
    public static SecretKey getSecretKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key key = keyStore.getKey(KEY_ALIAS, null);
            return key instanceof SecretKey ? (SecretKey) key : null;
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            return null;
        }
    }

    /**
     * A cipher over key (decrypting with the iv of the stored password, encrypting with a fresh
     * iv from the keystore, read back through getIV()), or null when there is no key, no
     * stored password, or the key was invalidated.
     */
    public static Cipher createCipher(boolean encrypt, SecretKey key) {
        byte[] stored = storedPassword();
        if (key == null || stored == null || stored.length <= 16) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            if (encrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key,
                        new IvParameterSpec(Arrays.copyOfRange(stored, 0, 16)));
            }
            return cipher;
        } catch (Exception e) {
            CollectionUtils.logAsync("CHECK biometric cipher", CollectionUtils.stackTraceToString(e));
            return null;
        }
    }

    /** The master password, decrypted with an authenticated cipher; null if that fails. */
    public static String decryptPassword(Cipher cipher) {
        byte[] stored = storedPassword();
        if (cipher == null || stored == null || stored.length <= 16) {
            return null;
        }
        try {
            return new String(cipher.doFinal(Arrays.copyOfRange(stored, 16, stored.length)), "UTF-8");
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            return null;
        }
    }

    /** Deletes the keystore key and the password stored under it. */
    public static void resetBiometricKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (keyStore.containsAlias(KEY_ALIAS)) {
                keyStore.deleteEntry(KEY_ALIAS);
            }
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
        }
        SharedPreferences prefs = LocalApplication.instance.prefs;
        if (prefs != null) {
            prefs.edit().putString(PREF_PASSWORD, null).putBoolean("pref_biometric_disclaimer", false).apply();
        }
    }

    private static byte[] storedPassword() {
        SharedPreferences prefs = LocalApplication.instance.prefs;
        String encoded = prefs == null ? null : prefs.getString(PREF_PASSWORD, null);
        if (encoded == null) {
            return null;
        }
        try {
            return Base64.decode(encoded, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Dark colours get light text and icons, light ones dark. */
    public static int foregroundFor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5 ? Color.WHITE : Color.BLACK;
    }

    /** The tint of links and icons on a note of the given colour (null: the theme's text colour). */
    public static int textTint(Context context, Integer color, String colorHex) {
        if (color == null) {
            return UiUtils.resolveThemeColor(context, android.R.attr.textColorLink);
        }
        return getLinkColor(context, color, colorHex);
    }

    /** A link colour that stays readable on the note colour. */
    public static int getLinkColor(Context context, int color, String colorName) {
        return ColorUtils.calculateLuminance(color) < 0.5 ? Color.rgb(0x8a, 0xb4, 0xf8) : Color.rgb(0x1a, 0x56, 0xdb);
    }

    /**
     * Paints the note colour behind the toolbar, the main area and each view, sets the text of
     * the text views (and the toolbar icons) to the matching foreground, and returns that
     * foreground.
     */
    public static int applyNoteColor(Activity activity, Toolbar toolbar, View mainArea, List views, TextView titleView,
                                     View checklist, int color, String colorName) {
        int foreground = foregroundFor(color);
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
            toolbar.setTitleTextColor(foreground);
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setTint(foreground);
            }
            if (toolbar.getOverflowIcon() != null) {
                toolbar.getOverflowIcon().setTint(foreground);
            }
        }
        if (mainArea != null) {
            mainArea.setBackgroundColor(color);
        }
        for (Object o : views) {
            View view = (View) o;
            view.setBackgroundColor(color);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(foreground);
                textView.setHintTextColor(ColorUtils.setAlphaComponent(foreground, 0x80));
            }
        }
        if (checklist != null) {
            checklist.setBackgroundColor(color);
            for (TextView textView : childTexts(checklist)) {
                textView.setTextColor(foreground);
            }
        }
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(color);
        }
        return foreground;
    }

    private static List<TextView> childTexts(View view) {
        List<TextView> result = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            result.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                result.addAll(childTexts(group.getChildAt(i)));
            }
        }
        return result;
    }
}
