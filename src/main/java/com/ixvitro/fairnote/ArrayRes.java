package com.ixvitro.fairnote;

/**
 * Array resource ids. Each field copies the R.array entry of the same name; the fields are not
 * final, so they are not compile-time constants.
 */
public abstract class ArrayRes {
    public static int backup_restore_choice = R.array.backup_restore_choice;
    public static int backup_restore_options = R.array.backup_restore_options;
    public static int days_of_week = R.array.days_of_week;
    public static int days_of_week_short = R.array.days_of_week_short;
    public static int import_export_choice = R.array.import_export_choice;
    public static int insert_items = R.array.insert_items;
    public static int jump_positions = R.array.jump_positions;
    public static int settings_categories = R.array.settings_categories;
}
