/*
 * Applies the accent chosen in the warning dialog. When the accent preference exists, its swatch
 * is redrawn with selectedAccent. accentName is stored in AppSettings and in preferences, and the
 * settings screen is then reopened.
 */
package com.ixvitro.fairnote;

import android.graphics.Color;

import com.ixvitro.fairnote.view.ColorChooserPreference;

/**
 * "Keep black" in the black-accent warning of the display settings: applies the chosen accent
 * anyway and relaunches the settings screen.
 */
public final class ConfirmListener implements DialogButtonListener {
    public final DisplaySettingsFragment fragment;
    public final String accentName;
    public final String selectedAccent;

    public ConfirmListener(DisplaySettingsFragment fragment, String accentName, String selectedAccent, byte kind) {
        this.fragment = fragment;
        this.accentName = accentName;
        this.selectedAccent = selectedAccent;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        ColorChooserPreference preference = (ColorChooserPreference) fragment.findPreference("accent_color");
        if (preference != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
            // selectedAccent must be a color string such as "#RRGGBB", while accentName is the
            // stored name.
            preference.color = Color.parseColor(selectedAccent);
            preference.updateColorView();
        }
        AppSettings.accentColor = accentName;
        Prefs.putString("accent_color", accentName);
        fragment.relaunchSettings();
    }
}
