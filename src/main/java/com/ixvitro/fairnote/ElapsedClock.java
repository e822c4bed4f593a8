/*
 * Supplies the current time in nanoseconds from the device's elapsed-realtime clock, with a
 * precision chosen by the type byte.
 */
package com.ixvitro.fairnote;

import android.os.SystemClock;

public final class ElapsedClock extends TimeSource {
    public final byte clockType;

    public ElapsedClock(byte type) {
        super();
        this.clockType = type;
    }

    @Override
    public final long now() {
        // Type 0 reads nanoseconds directly. Any other type reads milliseconds and multiplies by
        // 1,000,000, so 5 ms becomes 5,000,000 ns and keeps only millisecond precision.
        switch (clockType) {
            case 0:
                return SystemClock.elapsedRealtimeNanos();
            default:
                return SystemClock.elapsedRealtime() * 1_000_000L;
        }
    }
}
