package com.ixvitro.fairnote;

/**
 * Style ids of the fallback themes. Each field copies the R.style entry of the same name; the
 * fields are not final, so they are not compile-time constants.
 */
public abstract class ThemeResources {
    public static int Pink_DarkTheme = R.style.Pink_DarkTheme;
    public static int Pink_LightTheme = R.style.Pink_LightTheme;
}
