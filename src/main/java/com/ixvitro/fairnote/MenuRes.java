package com.ixvitro.fairnote;

/**
 * Menu resource ids. Each field copies the R.menu entry of the same name; the fields are not
 * final, so they are not compile-time constants.
 */
public abstract class MenuRes {
    public static int actions_batch = R.menu.actions_batch;
    public static int menu_main = R.menu.menu_main;
    public static int menu_note = R.menu.menu_note;
    public static int menu_readonly_note = R.menu.menu_readonly_note;
}
