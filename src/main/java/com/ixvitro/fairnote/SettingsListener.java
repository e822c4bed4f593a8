/*
 * One class serves three settings picked by the final kind: kinds 1 and 3 act as change listeners,
 * kind 2 only as a Runnable, and every other case just accepts the change.
 */
package com.ixvitro.fairnote;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Listeners of the display settings, by kind: 1 language, 2 accent colour row tapped,
 * 3 links use text colour.
 */
public final class SettingsListener implements Preference.OnPreferenceChangeListener, Runnable {

    public final DisplaySettingsFragment fragment;
    public final byte kind;

    public SettingsListener(DisplaySettingsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (kind) {
            case 1: {
                // An empty tag means the system language.
                String tag = newValue == null ? "" : newValue.toString();
                ListPreference languagePref = (ListPreference) preference;
                // -1 when the tag is not among the entries; the summary then stays as it was.
                int index = languagePref.findIndexOfValue(tag);
                if (index >= 0) {
                    languagePref.setSummary(languagePref.getEntries()[index]);
                }
                // Applies the locale app-wide through AppCompat, which may recreate running
                // activities.
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag));
                // True lets the preference store the new value.
                return true;
            }
            case 3:
                // Null or any non-Boolean value counts as false.
                AppSettings.linksUseTextColor = Boolean.TRUE.equals(newValue);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void run() {
        // Other kinds run nothing.
        if (kind == 2) {
            fragment.showAccentColorPicker();
        }
    }
}
