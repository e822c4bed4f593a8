package com.ixvitro.fairnote;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import java.util.List;

/**
 * Writes to the app's preferences (LocalApplication.prefs, applied asynchronously) and the theme
 * and note colour helpers that depend on the settings.
 */
public final class Prefs {
    private Prefs() {
    }

    private static SharedPreferences.Editor edit() {
        return LocalApplication.instance.prefs.edit();
    }

    public static void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        edit().putString(key, value).apply();
    }

    public static void putLong(String key, long value) {
        edit().putLong(key, value).apply();
    }

    /** The value comes first: putInt(3, "pref_view_mode"). */
    public static void putInt(int value, String key) {
        edit().putInt(key, value).apply();
    }

    /** Like putInt, but written synchronously, for values the next start depends on. */
    public static void writeInt(int value, String key) {
        edit().putInt(key, value).commit();
    }

    public static void writeBoolean(String key, boolean value) {
        edit().putBoolean(key, value).commit();
    }

    /** Removes the stored value, so the setting falls back to its default. */
    public static void remove(String key) {
        edit().remove(key).apply();
    }

    public static void removeKeys(String... keys) {
        SharedPreferences.Editor editor = edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** The dark themes also draw note colours as an opaque blend with the background. */
    public static boolean isDarkTheme() {
        return AppSettings.darkTheme || AppSettings.darkThemeOled;
    }

    public static Drawable getDrawable(Context context, int id) {
        return AppCompatResources.getDrawable(context, id);
    }

    /** The light shade of a note colour, or the colour itself when it has none. */
    public static Integer toBackgroundColor(String color) {
        String shade = (String) AppConstants.colorShades.get(color);
        return Color.parseColor(shade != null ? shade : color);
    }

    /** Scales an alpha (0..255) by the note colour intensity setting, in percent. */
    public static int adjustAlpha(int alpha) {
        int scaled = alpha * AppSettings.noteColorIntensity / 100;
        return Math.max(0, Math.min(255, scaled));
    }

    /** An even mix of the two colours. */
    public static int blendColors(int color, int background) {
        return ColorUtils.blendARGB(color, background, 0.5f);
    }

    public static void resetBackgrounds(List<View> views) {
        for (View view : views) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
