package com.ixvitro.fairnote;

import java.util.Calendar;
import java.util.Date;

/**
 * Version constants and calendar arithmetic on dates.
 */
public final class AppConstants {
    /** The app's version code, which is also the version of its database schema. */
    public static final int dbVersion = 10588;
    public static int loadState = 0;

    private AppConstants() {
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static boolean isSameDay(Date first, Date second) {
        Calendar c1 = toCalendar(first);
        Calendar c2 = toCalendar(second);
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Calendar days, so the time of day stays the same across a daylight-saving change. */
    public static Date addDays(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addYears(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = toCalendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }
}
