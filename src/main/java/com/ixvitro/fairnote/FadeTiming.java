/*
 * Holds the timing fields of a fade and maps a time to a progress value. The value is zero before
 * startTime, climbs to at most 0.5 until endTime, then rises from 1 - startAlpha to 1 over
 * fadeOutDuration.
 */
package com.ixvitro.fairnote;

import androidx.core.math.MathUtils;

public final class FadeTiming {

    public long startTime;

    public long duration;

    public long endTime;

    public float fromValue;

    public float toValue;

    public float startAlpha;

    public short flagsA;

    public short fadeInDuration;

    public int fadeOutDuration;


    public FadeTiming() {}


    public final float interpolate(long time) {
        if (time >= this.startTime) {
            long end = this.endTime;
            // A negative endTime means no end is set, so the first ramp continues. For example,
            // startTime 0, fadeInDuration 200 and time 100 give 0.5 * 0.5 = 0.25.
            if (end < 0 || time < end) {
                // before the end time: rises from 0 to 0.5
                return (MathUtils.clamp((float) (time - this.startTime) / this.fadeInDuration, 0.0f, 1.0f)) * 0.5f;

            } else {
                // from the end time on: rises from 1 - startAlpha to 1
                return (1.0f - this.startAlpha) + MathUtils.clamp((float) (time - end) / this.fadeOutDuration, 0.0f, 1.0f) * this.startAlpha;
            }
        } else {
            return 0.0f;
        }
    }
}
