package com.ixvitro.fairnote;

import com.ixvitro.fairnote.view.ColorChooserPreference;

/**
 * Default note colour row of the display settings: a tap opens the palette, a pick stores the
 * colour as "#RRGGBB" under the preference key and in AppSettings. The neutral button goes back
 * to the theme's fallback colour.
 */
public final class ColorListener implements Runnable, ColorChooserCallback {

    public final DisplaySettingsFragment fragment;
    public final int fallbackColor;
    public final ColorChooserPreference preference;

    public ColorListener(DisplaySettingsFragment fragment, int fallbackColor, ColorChooserPreference preference) {
        this.fragment = fragment;
        this.fallbackColor = fallbackColor;
        this.preference = preference;
    }

    @Override
    public void run() {
        ColorPickerBuilder builder = new ColorPickerBuilder(fragment.requireActivity());
        builder.onColorSelected(this);
        builder.title = fragment.getString(R.string.select_color);
        builder.setColors(MiscUtils.getPaletteColors(fragment.requireActivity()));
        builder.selectedColor = preference.color;
        builder.columns = 4;
        builder.showColorBorder = true;
        builder.neutralText = fragment.getString(R.string.system_default);
        builder.neutralListener = (dialog, which) -> {
            preference.getSharedPreferences().edit().remove(preference.getKey()).apply();
            AppSettings.defaultNoteColor = null;
            preference.color = fallbackColor;
            preference.updateColorView();
        };
        builder.show();
    }

    @Override
    public void onAccentColorSelected(int color) {
        String value = NoteActions.colorNameAt(color);
        preference.getSharedPreferences().edit().putString(preference.getKey(), value).apply();
        AppSettings.defaultNoteColor = value;
        preference.color = color;
        preference.updateColorView();
    }
}
