/*
 * Only kind 23 acts: it shows the chosen entry as summary and copies the value as an int into
 * AppSettings.noteColorIntensity; other kinds accept any change.
 */
package com.ixvitro.fairnote;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Preference change listener; kind 23 is the note colour intensity list of the display settings.
 */
public final class SharedListener implements Preference.OnPreferenceChangeListener {

    public final byte kind;

    public SharedListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (kind == 23) {
            ListPreference intensity = (ListPreference) preference;
            // A null value becomes "null", which fails to parse below.
            String value = String.valueOf(newValue);
            int index = intensity.findIndexOfValue(value);
            if (index >= 0) {
                intensity.setSummary(intensity.getEntries()[index]);
            }
            try {
                AppSettings.noteColorIntensity = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // False rejects the change, so the stored value stays, though the summary was
                // already updated above.
                return false;
            }
        }
        return true;
    }
}
