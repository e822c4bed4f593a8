/*
 * Caches user settings as static fields read from the application's shared preferences. Each
 * boolean field starts with a built-in default, and init overwrites it with the value stored under
 * a fixed key, using the field's current value as the fallback when the key is absent. Other code
 * reads the fields directly, so until init runs they hold only the declared defaults and the two
 * preferred-color fields are null.
 */
package com.ixvitro.fairnote.util;

import com.ixvitro.fairnote.LocalApplication;

public class UserPref {

    public static final String PRIMARY_COLOR_DEFAULT = "LightBlue";
    public static final String ACCENT_COLOR_DEFAULT = "Pink";
    /**
     * Null until init runs; afterwards the stored color name or the matching default constant.
     */
    public static String PRIMARY_COLOR_PREFERRED;
    public static String ACCENT_COLOR_PREFERRED;
    public static boolean NOTE_BG_COLOR = true;
    public static boolean COMPACT_NOTE_LIST = false;
    public static boolean SHOW_CREATED_DATE = false;
    public static boolean SHOW_MODIFIED_DATE = false;
    public static boolean CREATE_NEW_NOTE_NAV = true;
    public static boolean CREATE_NEW_LABEL_NAV = true;
    public static boolean NOTE_AUTO_SAVE = false;
    public static boolean PIN_NEW_NOTE = false;
    public static boolean SEND_ERRORS = true;
    public static boolean NOTIFICATION_SOUND = true;
    public static boolean NOTIFICATION_VIBRATE = true;
    public static boolean DARK_THEME = false;
    public static boolean RESTRICTED_NETWORK = false;

    /**
     * Because each boolean read falls back to the field's current value, a second init after a key
     * is removed keeps the value loaded earlier: load true, remove the key, call init again, and
     * the field stays true instead of reverting to its declared default.
     */
    public static void init() {
        NOTE_BG_COLOR = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_background_color", NOTE_BG_COLOR);
        SHOW_CREATED_DATE = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_creation_date", SHOW_CREATED_DATE);
        SHOW_MODIFIED_DATE = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_modification_date", SHOW_MODIFIED_DATE);
        NOTE_AUTO_SAVE = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_auto_save", NOTE_AUTO_SAVE);
        SEND_ERRORS = LocalApplication.getInstance().getSharedPreferences().getBoolean("send_errors", SEND_ERRORS);
        NOTIFICATION_SOUND = LocalApplication.getInstance().getSharedPreferences().getBoolean("notification_sound", NOTIFICATION_SOUND);
        NOTIFICATION_VIBRATE = LocalApplication.getInstance().getSharedPreferences().getBoolean("notification_vibrate", NOTIFICATION_VIBRATE);
        PIN_NEW_NOTE = LocalApplication.getInstance().getSharedPreferences().getBoolean("pin_new_note", PIN_NEW_NOTE);
        COMPACT_NOTE_LIST = LocalApplication.getInstance().getSharedPreferences().getBoolean("compact_note_list", COMPACT_NOTE_LIST);
        CREATE_NEW_NOTE_NAV = LocalApplication.getInstance().getSharedPreferences().getBoolean("create_new_note_nav", CREATE_NEW_NOTE_NAV);
        CREATE_NEW_LABEL_NAV = LocalApplication.getInstance().getSharedPreferences().getBoolean("create_new_label_nav", CREATE_NEW_LABEL_NAV);
        // Unlike the booleans, the two color fields fall back to the fixed default constants
        // rather than to their own previous value.
        PRIMARY_COLOR_PREFERRED = LocalApplication.getInstance().getSharedPreferences().getString("primary_color", PRIMARY_COLOR_DEFAULT);
        ACCENT_COLOR_PREFERRED = LocalApplication.getInstance().getSharedPreferences().getString("accent_color", ACCENT_COLOR_DEFAULT);
        DARK_THEME = LocalApplication.getInstance().getSharedPreferences().getBoolean("dark_theme", DARK_THEME);
        RESTRICTED_NETWORK = LocalApplication.getInstance().getSharedPreferences().getBoolean("restricted_network", RESTRICTED_NETWORK);
    }

}
