package com.ixvitro.fairnote;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

/**
 * Display settings list listeners, by kind: 0 font size, 1 line spacing, 2 typeface. Each shows
 * the new label as summary and updates AppSettings; the preference itself stores the value. A
 * downloadable typeface that is not installed yet is first offered for download (TaggedCallback
 * kind 8 then stores the choice and fetches the font).
 */
public final class PreferenceListener implements Preference.OnPreferenceChangeListener {

    public final DisplaySettingsFragment fragment;
    public final ListPreference preference;
    public final byte kind;

    public PreferenceListener(DisplaySettingsFragment fragment, ListPreference preference, byte kind) {
        this.fragment = fragment;
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public boolean onPreferenceChange(Preference changed, Object newValue) {
        String value = String.valueOf(newValue);
        try {
            switch (kind) {
                case 0:
                    AppSettings.fontSize = Integer.parseInt(value);
                    preference.setSummary(fragment.getFontSizeLabel(value));
                    break;
                case 1:
                    AppSettings.lineSpacing = Float.parseFloat(value);
                    preference.setSummary(fragment.getLineSpacingLabel(value));
                    break;
                case 2:
                    if (!AppConstants.typefaces.containsKey(value)
                            && !LocalApplication.instance.prefs.getBoolean(value, false)) {
                        DialogBuilder builder = new DialogBuilder(fragment.requireActivity());
                        builder.setMessage(StringResources.font_download_needed);
                        builder.setPositiveButton(StringResources.download);
                        builder.setNegativeButton(StringResources.cancel);
                        builder.onPositive = new TaggedCallback(fragment, value, preference, (byte) 8);
                        builder.show();
                        return false;
                    }
                    AppSettings.typeface = value;
                    preference.setSummary(fragment.getTypefaceLabel(value));
                    break;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
