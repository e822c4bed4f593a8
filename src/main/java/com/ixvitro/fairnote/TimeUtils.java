package com.ixvitro.fairnote;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * Converts a positive duration to whole milliseconds, as client timeouts are stored. A
     * non-zero duration that rounds to 0 ms, or a negative one, is rejected.
     */
    public static int toDuration(long duration, TimeUnit unit) {
        if (duration < 0L) {
            throw new IllegalArgumentException("timeout < 0");
        }
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large");
        }
        if (millis == 0L && duration > 0L) {
            throw new IllegalArgumentException("timeout too small");
        }
        return (int) millis;
    }
}
