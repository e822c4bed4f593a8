package com.ixvitro.fairnote;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

/**
 * Change listener of the three theme boxes of the display settings. Kind 0 is dark_theme (built
 * with oled, dark, follow), kind 1 dark_theme_oled and kind 2 follow_system_theme (both built with
 * dark, oled, follow). Checking one box unchecks the other two; unchecking the last one goes back
 * to the light theme. Either way settings relaunch so the theme applies.
 */
public final class ThemeListener implements Preference.OnPreferenceChangeListener {

    public final DisplaySettingsFragment fragment;
    public final CheckBoxPreference darkTheme;
    public final CheckBoxPreference darkThemeOled;
    public final CheckBoxPreference followSystemTheme;
    public final byte kind;

    public ThemeListener(DisplaySettingsFragment fragment, CheckBoxPreference first,
            CheckBoxPreference second, CheckBoxPreference followSystemTheme, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
        // Kind 0 gets the OLED box first.
        this.darkTheme = kind == 0 ? second : first;
        this.darkThemeOled = kind == 0 ? first : second;
        this.followSystemTheme = followSystemTheme;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!Boolean.TRUE.equals(newValue)) {
            fragment.resetThemeOptions(darkTheme, darkThemeOled, followSystemTheme);
            return true;
        }
        darkTheme.setChecked(kind == 0);
        AppSettings.darkTheme = kind == 0;
        darkThemeOled.setChecked(kind == 1);
        AppSettings.darkThemeOled = kind == 1;
        followSystemTheme.setChecked(kind == 2);
        AppSettings.followSystemTheme = kind == 2;
        fragment.relaunchSettings();
        return true;
    }
}
