package com.ixvitro.fairnote;

import android.content.ContentResolver;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Builds platform font families (API 29+) from provider font files.
 */
public final class FontHelper {
    private FontHelper() {
    }

    /**
     * Only fonts with result code 0 are read; a file that cannot be opened or parsed is skipped.
     * Returns null when no font could be added.
     */
    public static FontFamily createFontFamily(FontInfo[] fonts, ContentResolver resolver) {
        FontFamily.Builder builder = null;
        for (FontInfo info : fonts) {
            if (info.resultCode != 0) {
                continue;
            }
            try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(info.uri, "r", null)) {
                if (pfd == null) {
                    continue;
                }
                Font font = new Font.Builder(pfd)
                        .setWeight(info.weight)
                        .setSlant(info.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(info.ttcIndex)
                        .build();
                if (builder == null) {
                    builder = new FontFamily.Builder(font);
                } else {
                    builder.addFont(font);
                }
            } catch (IOException | IllegalArgumentException ignored) {
                // A duplicate style or an unreadable file is left out of the family.
            }
        }
        return builder == null ? null : builder.build();
    }

    /**
     * The font of the family closest to the Typeface style bits (BOLD 1, ITALIC 2): weight
     * difference counts twice as much as a slant mismatch, as in CollectionUtils.selectBestFont.
     */
    public static Font findBestStyle(FontFamily family, int style) {
        int targetWeight = (style & 1) == 0 ? FontStyle.FONT_WEIGHT_NORMAL : FontStyle.FONT_WEIGHT_BOLD;
        int targetSlant = (style & 2) == 0 ? FontStyle.FONT_SLANT_UPRIGHT : FontStyle.FONT_SLANT_ITALIC;
        Font best = family.getFont(0);
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < family.getSize(); i++) {
            FontStyle fontStyle = family.getFont(i).getStyle();
            int score = Math.abs(fontStyle.getWeight() - targetWeight) * 2
                    + (fontStyle.getSlant() == targetSlant ? 0 : 1);
            if (score < bestScore) {
                best = family.getFont(i);
                bestScore = score;
            }
        }
        return best;
    }
}
