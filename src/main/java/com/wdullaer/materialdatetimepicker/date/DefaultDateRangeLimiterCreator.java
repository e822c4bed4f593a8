/*
 * Rebuilds a DefaultDateRangeLimiter from a Parcel through Android's Parcelable machinery.
 * createFromParcel reads two ints for the year bounds, then four serialized objects: min date, max
 * date, selectable days and disabled days. The writing side must put them in exactly that order,
 * because a Parcel has no field names.
 */
package com.wdullaer.materialdatetimepicker.date;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.HashSet;
import java.util.TreeSet;

public final class DefaultDateRangeLimiterCreator implements Parcelable.Creator<DefaultDateRangeLimiter> {

    @Override
    public DefaultDateRangeLimiter createFromParcel(final Parcel source) {
        final DefaultDateRangeLimiter result = new DefaultDateRangeLimiter(0);
        result.mMinYear = 1900;
        result.mMaxYear = 2100;
        result.selectableDays = new TreeSet<>();
        result.disabledDays = new HashSet<>();
        // The reads that follow replace the defaults set above, one value at a time, in the order
        // they were written.
        result.mMinYear = source.readInt();
        result.mMaxYear = source.readInt();
        result.mMinDate = (Calendar) source.readSerializable();
        result.mMaxDate = (Calendar) source.readSerializable();
        result.selectableDays = (TreeSet<Calendar>) source.readSerializable();
        result.disabledDays = (HashSet<Calendar>) source.readSerializable();
        return result;
    }

    @Override
    public DefaultDateRangeLimiter[] newArray(final int size) {
        // Parcelable.Creator needs this to make a typed array of the given size, with every slot
        // null.
        return new DefaultDateRangeLimiter[size];
    }
}
