/*
 * Keeps the app's user settings in public static fields so any class can read them directly, and
 * fills them from the application's shared preferences when init() runs. Each field's declared
 * initializer doubles as its default: init() passes the field's current value as the fallback, so
 * a key that was never stored leaves the field unchanged. Until init() has been called, every
 * field holds only its initializer or the Java default of false, 0 or null. Calling init() again
 * rereads every key, and the values already loaded serve as fallbacks, apart from the two colours
 * and the default note colour, which use fixed fallbacks.
 */
package com.ixvitro.fairnote.misc;

import com.ixvitro.fairnote.LocalApplication;

public class UserPref {

    public static boolean PIN_NEW_NOTE;
    /**
     * Colour choices are held as names, and init() gives them literal fallbacks rather than their
     * current values, so a missing key always resets them to "LightBlue" and "Pink".
     */
    public static String ACCENT_COLOR_PREFERRED, PRIMARY_COLOR_PREFERRED;
    public static boolean TIME_FORMAT_24H;
    public static boolean DARK_THEME;
    public static String DEFAULT_NOTE_COLOR;
    public static boolean SHOW_NOTE_LABELS = true;
    public static boolean AUTO_BACKUP = true;
    public static boolean CARD_VIEW = true;
    public static boolean NOTE_BG_COLOR = true;
    public static boolean SHOW_CREATED_DATE;
    public static boolean SHOW_MODIFIED_DATE = true;
    public static boolean NOTE_AUTO_SAVE;
    public static boolean ADD_NOTE_FROM_NOTIFICATION;
    public static boolean SEND_ERRORS = true;
    public static boolean EXIT_NOTE_ON_BACK_PRESS;
    public static boolean NOTE_OPEN_READONLY;
    /**
     * Stays "NONE" until a stored location replaces it.
     */
    public static String BACKUP_RESTORE_LOCATION = "NONE";
    public static boolean CHECKLISTS_TO_COLORNOTE;
    public static boolean ALLOW_TAKING_SCREENSHOTS;
    /**
     * Kept as a long but persisted as a string; with nothing stored, init() falls back to "0" and
     * parses that to 0.
     */
    public static long STARTUP_FIXED_ITEM_OR_LABEL_ID;
    public static boolean NOTIFICATION_SOUND = true;
    public static boolean NOTIFICATION_VIBRATE = true;
    public static boolean CURSOR_POSITION_CONTENT;
    public static boolean COMPACT_NOTE_LIST;
    public static boolean SINGLE_LINE_NOTE_LIST;
    /**
     * Persisted as a string; 18 is used when the key is absent, round-tripped through
     * String.valueOf and Integer.parseInt.
     */
    public static int FONT_SIZE = 18;
    public static boolean DARK_THEME_OLED;
    public static boolean CREATE_NEW_NOTE_NAV = true;
    public static boolean CREATE_NEW_LABEL_NAV = true;
    public static boolean CREATE_NEW_CHECKLIST_NAV = true;
    public static boolean TOOLBAR_LABEL_NAVIGATION;
    public static String TYPEFACE = "DEFAULT";
    public static boolean MARKDOWN;
    public static boolean MARKDOWN_ON_SAVE;
    public static boolean NAV_DRAWER_SHOW_LABELS_ONLY;

    /**
     * Requires LocalApplication.getInstance() to return the running application, because every
     * line goes through it. The order of the reads does not matter, since each line uses only its
     * own field or a literal as its fallback.
     */
    public static void init() {
        CARD_VIEW = LocalApplication.getInstance().getSharedPreferences().getBoolean("card_view", CARD_VIEW);
        NOTE_BG_COLOR = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_background_color", NOTE_BG_COLOR);
        SHOW_CREATED_DATE = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_creation_date", SHOW_CREATED_DATE);
        SHOW_MODIFIED_DATE = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_modification_date", SHOW_MODIFIED_DATE);
        NOTE_AUTO_SAVE = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_auto_save", NOTE_AUTO_SAVE);
        ADD_NOTE_FROM_NOTIFICATION = LocalApplication.getInstance().getSharedPreferences().getBoolean("add_note_from_notification", ADD_NOTE_FROM_NOTIFICATION);
        SEND_ERRORS = LocalApplication.getInstance().getSharedPreferences().getBoolean("send_errors", SEND_ERRORS);
        AUTO_BACKUP = LocalApplication.getInstance().getSharedPreferences().getBoolean("auto_backup", AUTO_BACKUP);
        EXIT_NOTE_ON_BACK_PRESS = LocalApplication.getInstance().getSharedPreferences().getBoolean("exit_note_on_back_press", EXIT_NOTE_ON_BACK_PRESS);
        NOTE_OPEN_READONLY = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_open_readonly", NOTE_OPEN_READONLY);
        BACKUP_RESTORE_LOCATION = LocalApplication.getInstance().getSharedPreferences().getString("default_backup_restore_location", BACKUP_RESTORE_LOCATION);
        CHECKLISTS_TO_COLORNOTE = LocalApplication.getInstance().getSharedPreferences().getBoolean("checklist_to_colornote", CHECKLISTS_TO_COLORNOTE);
        ALLOW_TAKING_SCREENSHOTS = LocalApplication.getInstance().getSharedPreferences().getBoolean("allow_taking_screenshots", ALLOW_TAKING_SCREENSHOTS);
        // A stored "12" gives 12, and a missing key gives String.valueOf(0), that is "0", hence 0.
        // A stored value that is not a decimal long makes Long.parseLong throw
        // NumberFormatException, and the fields after this line are then left unread.
        STARTUP_FIXED_ITEM_OR_LABEL_ID = Long.parseLong(LocalApplication.getInstance().getSharedPreferences().getString("startup_label_id", String.valueOf(STARTUP_FIXED_ITEM_OR_LABEL_ID)));
        NOTIFICATION_SOUND = LocalApplication.getInstance().getSharedPreferences().getBoolean("notification_sound", NOTIFICATION_SOUND);
        NOTIFICATION_VIBRATE = LocalApplication.getInstance().getSharedPreferences().getBoolean("notification_vibrate", NOTIFICATION_VIBRATE);
        PIN_NEW_NOTE = LocalApplication.getInstance().getSharedPreferences().getBoolean("pin_new_note", PIN_NEW_NOTE);
        CURSOR_POSITION_CONTENT = LocalApplication.getInstance().getSharedPreferences().getBoolean("cursor_position_content", CURSOR_POSITION_CONTENT);
        COMPACT_NOTE_LIST = LocalApplication.getInstance().getSharedPreferences().getBoolean("compact_note_list", COMPACT_NOTE_LIST);
        SINGLE_LINE_NOTE_LIST = LocalApplication.getInstance().getSharedPreferences().getBoolean("single_line_note_list", SINGLE_LINE_NOTE_LIST);
        // Same string-to-number pattern as the startup id: with no "font_size" key the fallback
        // "18" parses back to 18, while stored text such as "abc" throws NumberFormatException.
        FONT_SIZE = Integer.parseInt(LocalApplication.getInstance().getSharedPreferences().getString("font_size", String.valueOf(FONT_SIZE)));
        TIME_FORMAT_24H = LocalApplication.getInstance().getSharedPreferences().getBoolean("time_format_24h", TIME_FORMAT_24H);
        TYPEFACE = LocalApplication.getInstance().getSharedPreferences().getString("typeface", TYPEFACE);
        CREATE_NEW_NOTE_NAV = LocalApplication.getInstance().getSharedPreferences().getBoolean("create_new_note_nav", CREATE_NEW_NOTE_NAV);
        CREATE_NEW_CHECKLIST_NAV = LocalApplication.getInstance().getSharedPreferences().getBoolean("create_new_checklist_nav", CREATE_NEW_CHECKLIST_NAV);
        CREATE_NEW_LABEL_NAV = LocalApplication.getInstance().getSharedPreferences().getBoolean("create_new_label_nav", CREATE_NEW_LABEL_NAV);
        TOOLBAR_LABEL_NAVIGATION = LocalApplication.getInstance().getSharedPreferences().getBoolean("toolbar_label_navigation", TOOLBAR_LABEL_NAVIGATION);
        MARKDOWN = LocalApplication.getInstance().getSharedPreferences().getBoolean("markdown", MARKDOWN);
        MARKDOWN_ON_SAVE = LocalApplication.getInstance().getSharedPreferences().getBoolean("markdown_on_save", MARKDOWN_ON_SAVE);
        PRIMARY_COLOR_PREFERRED = LocalApplication.getInstance().getSharedPreferences().getString("primary_color", "LightBlue");
        ACCENT_COLOR_PREFERRED = LocalApplication.getInstance().getSharedPreferences().getString("accent_color", "Pink");
        DARK_THEME = LocalApplication.getInstance().getSharedPreferences().getBoolean("dark_theme", DARK_THEME);
        DARK_THEME_OLED = LocalApplication.getInstance().getSharedPreferences().getBoolean("dark_theme_oled", DARK_THEME_OLED);
        // Falls back to null rather than to the field's value, so code reading DEFAULT_NOTE_COLOR
        // must expect null when no colour has been chosen.
        DEFAULT_NOTE_COLOR = LocalApplication.getInstance().getSharedPreferences().getString("default_note_color", null);
        SHOW_NOTE_LABELS = LocalApplication.getInstance().getSharedPreferences().getBoolean("note_labels", SHOW_NOTE_LABELS);
        NAV_DRAWER_SHOW_LABELS_ONLY = LocalApplication.getInstance().getSharedPreferences().getBoolean("nav_drawer_show_labels_only", NAV_DRAWER_SHOW_LABELS_ONLY);
    }

}
