package com.ixvitro.fairnote;

/**
 * Dimension ids of the app's own dimens. Each field copies the R.dimen entry of the same name; the
 * fields are not final, so they are not compile-time constants.
 */
public abstract class Dimens {
    public static int circle_view_border = R.dimen.circle_view_border;
    public static int my_fastscroll_default_thickness = R.dimen.my_fastscroll_default_thickness;
    public static int my_fastscroll_margin = R.dimen.my_fastscroll_margin;
    public static int my_fastscroll_minimum_range = R.dimen.my_fastscroll_minimum_range;
}
