package com.ixvitro.fairnote;

/**
 * Computes sunrise and sunset times for a location and whether it is night at a given time.
 */
public final class SunTimeCalculator {
    // true when it is night at the given time (or all day in polar night)
    public boolean polarNight;
    public long sunriseMillis;
    public long sunsetMillis;
    public static SunTimeCalculator instance;

    /**
     * Fills sunriseMillis, sunsetMillis and polarNight for the solar day nearest
     * currentTimeMillis. When the sun never crosses the horizon, both times are -1 and polarNight
     * alone gives the answer.
     */
    public final void computeSunTimes(double latitude, double longitude, long currentTimeMillis) {
        // Days since 2000-01-01 12:00 UTC
        float j2000 = (currentTimeMillis - 946728000000L) / 8.64E7f;

        float meanSolarAnomaly = 6.240060f + 0.01720197f * j2000;

        // Equation of the center, in radians
        final double C = (0.03341960161924362 * Math.sin(meanSolarAnomaly))
                + (0.00034906598739326 * Math.sin(2 * meanSolarAnomaly))
                + (5.236000106378924e-06 * Math.sin(3 * meanSolarAnomaly));

        final double lambda = meanSolarAnomaly + C + 1.796593063
                + Math.PI; // ecliptic longitude

        final double arcLongitude = -longitude / 360;
        // Rounding to a whole day ties the result to the transit nearest the given time, so the
        // sunrise and sunset it yields can fall on the next or the previous calendar date.
        final double solarTransitJ2000 = Math.round(j2000 - 0.0009f - arcLongitude) + 0.0009f + arcLongitude
                + (0.0053 * Math.sin(meanSolarAnomaly))
                + (-0.0069 * Math.sin(2 * lambda));

        // solar declination
        final double delta = Math.asin(Math.sin(lambda) * Math.sin(0.4092797040939331));

        final double latitudeRad = latitude * 0.01745329238474369;
        final double hourAngleArg = (Math.sin(-0.10471975803375244) - (Math.sin(latitudeRad)
                * Math.sin(delta)))
                / (Math.cos(latitudeRad) * Math.cos(delta));

        // The acos argument lies outside [-1, 1] when the sun never crosses the horizon that day,
        // so there is no sunrise or sunset to compute.
        if (hourAngleArg >= 1) // all day stuck in polar night
        {
            polarNight = true;
            sunriseMillis = -1;
            sunsetMillis = -1;
        } else if (hourAngleArg <= -1) // all day stuck in polar day
        {
            polarNight = false;
            sunriseMillis = -1;
            sunsetMillis = -1;
        } else {
            double w0 = Math.acos(hourAngleArg);
            // Half of the daylight as a fraction of one day. For example, w0 = π/2 gives d = 0.25,
            // so sunrise is six hours before transit.
            float d = (float) (w0 / 6.283185307179586);
            double sunRiseJ2000 = solarTransitJ2000 - d;
            double sunSetJ2000 = solarTransitJ2000 + d;

            // This uses the same epoch offset and day length as the j2000 conversion, so it turns
            // the day counts back into epoch millis.
            sunriseMillis = Math.round((sunRiseJ2000 * 8.64E7d)) + 946728000000L;
            sunsetMillis = Math.round((sunSetJ2000 * 8.64E7d)) + 946728000000L;

            // The comparisons are strict, so a time exactly at sunrise or sunset counts as night.
            if (sunriseMillis < currentTimeMillis && sunsetMillis > currentTimeMillis) {
                polarNight = false;
            } else {
                polarNight = true;
            }
        }
    }
}
