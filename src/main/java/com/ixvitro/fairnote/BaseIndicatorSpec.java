/*
 * Reads a progress indicator's look from styled attributes into public fields: track thickness, a
 * corner radius kept either in pixels or as a fraction of the thickness, indicator and track
 * colors, the indicator-track gap, wave shape and animation settings. All attribute reading
 * happens once in the constructor, which recycles the TypedArray before returning; the other
 * methods only derive values from the fields. The track color falls back to the first indicator
 * color with the theme's disabled alpha.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

public abstract class BaseIndicatorSpec {
    public int trackThickness;
    public int[] indicatorColors;
    public int trackColor;
    public int trackCornerRadius;
    /**
     * Meaningful only when trackCornerRadiusIsFraction is true; if the corner radius attribute is
     * absent or neither a dimension nor a fraction, both fields keep their defaults and the radius
     * is the pixel field's default of 0.
     */
    public float trackCornerRadiusFraction;
    public boolean trackCornerRadiusIsFraction;
    public int showAnimationBehavior;
    public int hideAnimationBehavior;
    public int indicatorTrackGapSize;
    public int wavelengthDeterminate;
    public int wavelengthIndeterminate;
    public int waveAmplitude;
    public int waveSpeed;
    public float indeterminateAnimatorDurationScale;

    public BaseIndicatorSpec(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        indicatorColors = new int[0];
        // Default thickness from the dimension resource, used when the attribute is not set.
        int thickness = context.getResources().getDimensionPixelSize(DimenResourceIds.mtrl_progress_track_thickness);
        int[] styleable = StyleableResourceIds.BaseProgressIndicator;
        ThemeChecks.checkTheme(context, attrs, defStyleAttr, defStyleRes);
        ThemeChecks.checkAttributes(context, attrs, styleable, defStyleAttr, defStyleRes, new int[0]);
        TypedArray a = context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
        trackThickness =
                Preconditions.getDimensionPixelSize(
                        context,
                        a,
                        StyleableResourceIds.BaseProgressIndicator_trackThickness,
                        thickness);

        TypedValue trackCornerRadiusValue = a.peekValue(StyleableResourceIds.BaseProgressIndicator_trackCornerRadius);
        if (trackCornerRadiusValue != null) {
            int type = trackCornerRadiusValue.type;
            if (type == TypedValue.TYPE_DIMENSION) {
                // A pixel radius is capped at half the thickness, so with a thickness of 4 px a 10
                // px radius becomes 2 px.
                trackCornerRadius = Math.min(
                        TypedValue.complexToDimensionPixelSize(trackCornerRadiusValue.data, a.getResources().getDisplayMetrics()),
                        trackThickness / 2
                );
                trackCornerRadiusIsFraction = false;
            } else if (type == TypedValue.TYPE_FRACTION) {
                // getFraction with base and parent base of 1 yields the raw fraction, capped at
                // 0.5, meaning half the thickness.
                trackCornerRadiusFraction = Math.min(trackCornerRadiusValue.getFraction(1.0F, 1.0F), 0.5F);
                trackCornerRadiusIsFraction = true;
            }
        }
        showAnimationBehavior = a.getInt(StyleableResourceIds.BaseProgressIndicator_showAnimationBehavior, 0);
        hideAnimationBehavior = a.getInt(StyleableResourceIds.BaseProgressIndicator_hideAnimationBehavior, 0);
        indicatorTrackGapSize =
                a.getDimensionPixelSize(StyleableResourceIds.BaseProgressIndicator_indicatorTrackGapSize, 0);
        // The shared wavelength is the fallback for both the determinate and indeterminate
        // wavelengths; Math.abs turns negative dimensions positive, while waveSpeed below keeps
        // its sign.
        int wavelengthAttr =
                Math.abs(a.getDimensionPixelSize(StyleableResourceIds.BaseProgressIndicator_wavelength, 0));
        wavelengthDeterminate =
                Math.abs(
                        a.getDimensionPixelSize(
                                StyleableResourceIds.BaseProgressIndicator_wavelengthDeterminate, wavelengthAttr));
        wavelengthIndeterminate =
                Math.abs(
                        a.getDimensionPixelSize(
                                StyleableResourceIds.BaseProgressIndicator_wavelengthIndeterminate, wavelengthAttr));
        waveAmplitude =
                Math.abs(a.getDimensionPixelSize(StyleableResourceIds.BaseProgressIndicator_waveAmplitude, 0));
        waveSpeed = a.getDimensionPixelSize(StyleableResourceIds.BaseProgressIndicator_waveSpeed, 0);
        indeterminateAnimatorDurationScale =
                a.getFloat(StyleableResourceIds.BaseProgressIndicator_indeterminateAnimatorDurationScale, 1.0F);
        if (!a.hasValue(StyleableResourceIds.BaseProgressIndicator_indicatorColor)) {
            // If indicatorColor is not set, attempt to get an indicator color from theme primary color.
            int themePrimaryColor =
                    AnimatorUtils.resolveThemeColor(
                            context, AttrResourceIds.colorPrimary, -1);
            indicatorColors = new int[] {themePrimaryColor};
        } else if (a.peekValue(StyleableResourceIds.BaseProgressIndicator_indicatorColor).type
                != TypedValue.TYPE_REFERENCE) {
            // Otherwise, get the non-array indicator color.
            indicatorColors = new int[] {a.getColor(StyleableResourceIds.BaseProgressIndicator_indicatorColor, -1)};
        } else {
            // Otherwise, get indicator color array resource.
            indicatorColors =
                    context
                            .getResources()
                            .getIntArray(a.getResourceId(StyleableResourceIds.BaseProgressIndicator_indicatorColor, -1));
            if (indicatorColors.length == 0) {
                SettingsCallbacks.throwIllegalArgument(
                        "indicatorColors cannot be empty when indicatorColor is not used.");
            }
        }
        if (a.hasValue(StyleableResourceIds.BaseProgressIndicator_trackColor)) {
            trackColor = a.getColor(StyleableResourceIds.BaseProgressIndicator_trackColor, -1);
        } else {
            // Use first color in indicatorColors with a disabled alpha for the track color.
            int trackColorFromIndicator = indicatorColors[0];
            // Reads android:disabledAlpha from the theme, defaulting to 0.2 when it is missing;
            // for 0.2 the alpha is (int) 51.0 = 51.
            TypedArray disabledStateAttrs = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.disabledAlpha});
            float disabledAlphaValue =
                    disabledStateAttrs.getFloat(
                            0,
                            0.2F);
            disabledStateAttrs.recycle();
            int defaultTrackColorAlpha = (int) (disabledAlphaValue * 255);

            trackColor = AnimatorUtils.withAlpha(trackColorFromIndicator, defaultTrackColorAlpha);
        }
        a.recycle();
    }

    /**
     * Not called by the constructor; callers check the gap separately.
     */
    public void validateTrackGapSize() {
        if (indicatorTrackGapSize < 0) {
            SettingsCallbacks.throwIllegalArgument("indicatorTrackGapSize must be >= 0.");
        }
    }

    public boolean isFullyRounded() {
        // True only for a fraction that reached the 0.5 cap exactly; a pixel radius equal to half
        // the thickness does not count.
        return trackCornerRadiusIsFraction && trackCornerRadiusFraction == 0.5F;
    }

    public final boolean shouldAnimateWave(boolean z) {
        // z selects the determinate wavelength when true and the indeterminate one when false; a
        // wave needs a positive amplitude and a positive wavelength for that mode.
        return waveAmplitude > 0 && ((!z && wavelengthIndeterminate > 0) || (z && wavelengthDeterminate > 0));
    }

    public final int getTrackCornerRadius() {
        if (trackCornerRadiusIsFraction) {
            // Fractions scale with the thickness and are truncated, so thickness 7 and fraction
            // 0.5 give 3.
            return (int) (trackThickness * trackCornerRadiusFraction);
        }
        return trackCornerRadius;
    }

}
