/*
 * Holds text measuring settings: a TextPaint plus direction heuristic, break strategy and
 * hyphenation frequency. Keys are built from explicit values or copied from
 * PrecomputedText.Params. Equality compares paint metrics, flags, font features, locales,
 * variation settings and typeface, using whichever locale and variation APIs the running platform
 * level offers. The hash and the debug string are built from the paint and key fields in the same
 * way.
 */
package com.ixvitro.fairnote;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Contains information of text styling used as a caching key for measuring text.
 *
 */
public final class TextStyleKey {
    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    /**
     * The third argument is stored as the break strategy and the fourth as the hyphenation
     * frequency.
     */
    public TextStyleKey(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic,
        int i, int i2) {
        this.paint = textPaint;
        this.textDirection = textDirectionHeuristic;
        this.breakStrategy = i;
        this.hyphenationFrequency = i2;
        if (Build.VERSION.SDK_INT >= 29) {
            new PrecomputedText.Params.Builder(paint).setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency).setTextDirection(
                textDirectionHeuristic).build();
        }
    }

    /**
     * PrecomputedText exists only from API 28, so this constructor can only be called on such
     * devices.
     */
    public TextStyleKey(PrecomputedText.Params params) {
        paint = params.getTextPaint();
        textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }


    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextStyleKey)) {
            return false;
        }

        final TextStyleKey otherKey = (TextStyleKey) obj;
        // Floats are compared with ==, so sizes, scale, skew and spacing must match exactly; font
        // feature strings match when both are null or equal.
        boolean equal = otherKey.breakStrategy == breakStrategy
            && otherKey.hyphenationFrequency == hyphenationFrequency
            && otherKey.paint.getTextSize() == paint.getTextSize()
            && otherKey.paint.getTextScaleX() == paint.getTextScaleX()
            && otherKey.paint.getTextSkewX() == paint.getTextSkewX()
            && otherKey.paint.getLetterSpacing() == paint.getLetterSpacing()
            && TextUtils.equals(otherKey.paint.getFontFeatureSettings(),
            paint.getFontFeatureSettings())
            && otherKey.paint.getFlags() == paint.getFlags();

        // API 24 and up compares the whole locale list; older levels compare the paint's single
        // locale, calling equals on this key's value.
        if (Build.VERSION.SDK_INT >= 24) {
            equal = equal && ObjectUtils.areEqual(otherKey.paint.getTextLocales(),
                paint.getTextLocales());
        } else {
            equal = equal && paint.getTextLocale().equals(otherKey.paint.getTextLocale());
        }

        // Below API 26 variation settings are not compared at all, so keys differing only there
        // count as equal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            equal = equal && TextUtils.equals(otherKey.paint.getFontVariationSettings(),
                paint.getFontVariationSettings());
        }

        // When this paint has a typeface it is compared with equals; otherwise the other paint's
        // typeface must also be null.
        if (paint.getTypeface() == null) {
            equal = equal && otherKey.paint.getTypeface() == null;
        } else {
            equal = equal && paint.getTypeface().equals(otherKey.paint.getTypeface());
        }
        // Direction heuristics are compared by reference, so two distinct heuristic objects are
        // unequal even if they behave alike.
        equal = equal && otherKey.textDirection == textDirection;
        return equal;
    }

    /**
     * Locale handling switches on the same API 24 boundary as equals, so both methods read the
     * same kind of locale value.
     */
    @Override
    public final int hashCode() {
        int i;
        if (Build.VERSION.SDK_INT >= 24) {
            i = Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(),
                paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocales(),
                paint.getTypeface(), paint.isElegantTextHeight(), textDirection, breakStrategy,
                hyphenationFrequency);
        } else {
            i = Objects.hash(paint.getTextSize(), paint.getTextScaleX(), paint.getTextSkewX(),
                paint.getLetterSpacing(), paint.getFlags(), paint.getTextLocale(),
                paint.getTypeface(), paint.isElegantTextHeight(), textDirection, breakStrategy,
                hyphenationFrequency);
        }
        return i;
    }

    /**
     * Gives a brace-wrapped list such as {textSize=14.0, textScaleX=1.0, ...}; paint flags and
     * font feature settings are not printed.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("textSize=" + paint.getTextSize());
        sb.append(", textScaleX=" + paint.getTextScaleX());
        sb.append(", textSkewX=" + paint.getTextSkewX());
        sb.append(", letterSpacing=" + paint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + paint.isElegantTextHeight());
        if (Build.VERSION.SDK_INT >= 24) {
            sb.append(", textLocale=" + paint.getTextLocales());
        } else {
            sb.append(", textLocale=" + paint.getTextLocale());
        }

        sb.append(", typeface=" + paint.getTypeface());
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=" + paint.getFontVariationSettings());
        }
        sb.append(", textDir=" + textDirection);
        sb.append(", breakStrategy=" + breakStrategy);
        sb.append(", hyphenationFrequency=" + hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }
}
