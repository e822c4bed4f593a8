/*
 * Exposes the default_colors array resource id as a static, non-final field.
 */
package com.ixvitro.fairnote;

public abstract class ThemeDefaults {
    public static int default_colors = R.array.default_colors;
}
