package com.ixvitro.fairnote;

/**
 * Receives the colour (ARGB int) picked in a {@link ColorPickerBuilder} dialog.
 */
public interface ColorChooserCallback {
    void onAccentColorSelected(int color);
}
