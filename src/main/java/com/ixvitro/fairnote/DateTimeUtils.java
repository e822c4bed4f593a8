/*
 * Static helpers for ICU date formatting, for building spliterators over the app's item types, and
 * for looking up the UTC time zone.
 */
package com.ixvitro.fairnote;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;

import java.util.Spliterator;
import java.util.Spliterators;

public abstract class DateTimeUtils {



    public static void setStandaloneCapitalization(DateFormat dateFormat) {
        // Standalone capitalization is the form for a date shown on its own rather than inside a
        // sentence.
        dateFormat.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
    }


    // 1296 = IMMUTABLE | NONNULL | ORDERED
    public static Spliterator asSpliterator(ItemCollection collection) {
        // Besides these flags, the spliterator also reports SIZED and SUBSIZED and takes its size
        // from the collection.
        return Spliterators.spliterator(collection, 1296);
    }

    // 1296 = IMMUTABLE | NONNULL | ORDERED
    public static Spliterator asSpliterator(ItemArray items) {
        return Spliterators.spliterator(items, 1296);
    }



    public static TimeZone getUtcTimeZone() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        return utc;
    }

}
