package com.ixvitro.fairnote;

import java.util.Calendar;

public final class DateMath {
    private DateMath() {
    }

    /**
     * Whole units of unitMillis from start to end (negative when end is earlier), e.g. unit
     * 3600000 gives hours.
     */
    public static long difference(Calendar start, Calendar end, long unitMillis) {
        return (end.getTimeInMillis() - start.getTimeInMillis()) / unitMillis;
    }
}
