/*
 * Orders notes by how bright their color is, using a fallback color for notes without one and a
 * preferences flag to pick the direction.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

import java.util.Comparator;

public final class NoteColorComparator implements Comparator {
    public final SpanSpec preferences;

    public NoteColorComparator(SpanSpec preferences) {
        this.preferences = preferences;
    }

    // Perceived brightness of an RGB triple.
    public static float getLuminance(int[] rgb) {
        // The weights sum to 1, so {255, 255, 255} gives 255/256, about 0.996, and {0, 0, 0} gives
        // 0.
        return (0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2]) / 256;
    }

    @Override
    public final int compare(Object first, Object second) {
        Note a = (Note) first;
        Note b = (Note) second;
        String colorA = a.getColor();
        String colorB = b.getColor();

        // Notes without a color use the configured default, else the theme's one.
        String currentColor = Prefs.isDarkTheme() ? "#191919" : "#E5E5E5";
        if (AppSettings.defaultNoteColor != null) currentColor = AppSettings.defaultNoteColor;

        // A note with a null color takes the fallback, so two uncolored notes compare as equal.
        if (colorA == null) colorA = currentColor;
        if (colorB == null) colorB = currentColor;

        int[] rgbA = CollectionUtils.parseHexColor(colorA);
        int[] rgbB = CollectionUtils.parseHexColor(colorB);

        float luminanceA = getLuminance(rgbA);
        float luminanceB = getLuminance(rgbB);

        // With sticky set, darker notes sort first; otherwise the operands are swapped so brighter
        // notes come first.
        if (preferences.sticky) {
            return Float.compare(luminanceA, luminanceB);
        }

        return Float.compare(luminanceB, luminanceA);
    }
}
