package com.wdullaer.materialdatetimepicker.date;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.HashSet;
import java.util.TreeSet;

public final class Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww implements Parcelable.Creator<DefaultDateRangeLimiter> {

    @Override
    public DefaultDateRangeLimiter createFromParcel(final Parcel source) {
        // Reads must follow the order in which writeToParcel wrote the fields: two ints, two
        // Calendars, a TreeSet, then a HashSet.
        final DefaultDateRangeLimiter result = new DefaultDateRangeLimiter(0);
        // These defaults and empty sets are replaced by the values read below.
        result.Wwwwwwwwwwwwwwwwwwwwwwwwwww = 1900;
        result.Wwwwwwwwwwwwwwwwwwwwwwwwww = 2100;
        result.Wwwwwwwwwwwwwwwwwwwwwww = new TreeSet<>();
        result.Wwwwwwwwwwwwwwwwwwwwww = new HashSet<>();
        result.Wwwwwwwwwwwwwwwwwwwwwwwwwww = source.readInt();
        result.Wwwwwwwwwwwwwwwwwwwwwwwwww = source.readInt();
        result.Wwwwwwwwwwwwwwwwwwwwwwwww = (Calendar) source.readSerializable();
        result.Wwwwwwwwwwwwwwwwwwwwwwww = (Calendar) source.readSerializable();
        result.Wwwwwwwwwwwwwwwwwwwwwww = (TreeSet<Calendar>) source.readSerializable();
        result.Wwwwwwwwwwwwwwwwwwwwww = (HashSet<Calendar>) source.readSerializable();
        return result;
    }

    @Override
    public DefaultDateRangeLimiter[] newArray(final int size) {
        return new DefaultDateRangeLimiter[size];
    }
}
