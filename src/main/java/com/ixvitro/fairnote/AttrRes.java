package com.ixvitro.fairnote;

/**
 * Theme attribute ids. Each field copies the R.attr entry of the same name; the fields are not
 * final, so they are not compile-time constants.
 */
public abstract class AttrRes {
    public static int appBarForeground = R.attr.appBarForeground;
    public static int colorAccent = R.attr.colorAccent;
    public static int colorBackgroundFloating = R.attr.colorBackgroundFloating;
    public static int colorError = R.attr.colorError;
    public static int note_labels_background = R.attr.note_labels_background;
    public static int select_note_tint = R.attr.select_note_tint;
}
