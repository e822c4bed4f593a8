/*
 * Holds app-wide lookup tables built once in the static initializer, plus date helpers that work
 * through a Calendar in the device's default zone. The tables pair each base color with a lighter
 * shade and with a display name, list the four built-in typefaces by name, and map font keys to a
 * BackupSource of a file name and a download URL. Each date method converts its Date with
 * toCalendar, changes calendar fields and returns a new Date, so the argument is left as it was.
 */
package com.ixvitro.fairnote;

import android.graphics.Typeface;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Version constants and calendar arithmetic on dates.
 */
public final class AppConstants {
    /** The app's version code, which is also the version of its database schema. */
    public static final int dbVersion = 10588;
    /**
     * Mutable and not final, unlike the tables below; it starts at 0 and nothing in this class
     * reads or writes it afterwards.
     */
    public static int loadState = 0;
    public static final MediaType jsonMediaType;
    public static final String[] textMimeTypes;
    /**
     * Keys are uppercase "#RRGGBB" strings matched exactly, so "#f44336" finds nothing; white maps
     * to itself.
     */
    public static final Map colorShades;
    /**
     * Its key set differs from colorShades: it has "#191919" but no "#FFFFFF", so a color found in
     * one map can be missing from the other.
     */
    public static final Map colorNames;
    /**
     * A fixed-size list from Arrays.asList, so add and remove throw; each name is also a key of
     * typefaces.
     */
    public static final List typefaceNames;
    /**
     * Unlike the other maps this one is not wrapped unmodifiable, so entries can still be put or
     * replaced at runtime.
     */
    public static final HashMap typefaces;
    /**
     * Font key to BackupSource, filled by putFontFile during class initialization.
     */
    public static final Map fontFiles;

    static {
        MediaType mediaType;
        try {
            // MediaType.get throws IllegalArgumentException on a malformed string; the catch falls
            // back to null so class initialization does not fail, and readers of jsonMediaType
            // must allow for null.
            mediaType = MediaType.get("application/json; charset=utf-8");
        } catch (IllegalArgumentException unused) {
            mediaType = null;
        }
        jsonMediaType = mediaType;
        textMimeTypes = new String[]{"text/plain", "text/markdown", "text/x-markdown"};
        HashMap hashMap = new HashMap();
        hashMap.put("#F44336", "#FFCDD2");
        hashMap.put("#E91E63", "#F8BBD0");
        hashMap.put("#9C27B0", "#E1BEE7");
        hashMap.put("#673AB7", "#D1C4E9");
        hashMap.put("#3F51B5", "#C5CAE9");
        hashMap.put("#2196F3", "#BBDEFB");
        hashMap.put("#03A9F4", "#B3E5FC");
        hashMap.put("#00BCD4", "#B2EBF2");
        hashMap.put("#009688", "#B2DFDB");
        hashMap.put("#4CAF50", "#C8E6C9");
        hashMap.put("#8BC34A", "#DCEDC8");
        hashMap.put("#CDDC39", "#F0F4C3");
        hashMap.put("#FFEB3B", "#FFF9C4");
        hashMap.put("#FFC107", "#FFECB3");
        hashMap.put("#FF9800", "#FFE0B2");
        hashMap.put("#FF5722", "#FFCCBC");
        hashMap.put("#795548", "#D7CCC8");
        hashMap.put("#9E9E9E", "#F5F5F5");
        hashMap.put("#607D8B", "#CFD8DC");
        hashMap.put("#FFFFFF", "#FFFFFF");
        // The map is wrapped only after it is filled; any later put on colorShades throws
        // UnsupportedOperationException.
        colorShades = Collections.unmodifiableMap(hashMap);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("#F44336", "Red");
        hashMap2.put("#E91E63", "Pink");
        hashMap2.put("#9C27B0", "Purple");
        hashMap2.put("#673AB7", "DeepPurple");
        hashMap2.put("#3F51B5", "Indigo");
        hashMap2.put("#2196F3", "Blue");
        hashMap2.put("#03A9F4", "LightBlue");
        hashMap2.put("#00BCD4", "Cyan");
        hashMap2.put("#009688", "Teal");
        hashMap2.put("#4CAF50", "Green");
        hashMap2.put("#8BC34A", "LightGreen");
        hashMap2.put("#CDDC39", "Lime");
        hashMap2.put("#FFEB3B", "Yellow");
        hashMap2.put("#FFC107", "Amber");
        hashMap2.put("#FF9800", "Orange");
        hashMap2.put("#FF5722", "DeepOrange");
        hashMap2.put("#795548", "Brown");
        hashMap2.put("#9E9E9E", "Grey");
        hashMap2.put("#607D8B", "BlueGrey");
        hashMap2.put("#191919", "Black");
        colorNames = Collections.unmodifiableMap(hashMap2);
        typefaceNames = Arrays.asList("DEFAULT", "SANS_SERIF", "SERIF", "MONOSPACE");
        typefaces = new HashMap();
        typefaces.put("DEFAULT", Typeface.DEFAULT);
        typefaces.put("SANS_SERIF", Typeface.SANS_SERIF);
        typefaces.put("SERIF", Typeface.SERIF);
        typefaces.put("MONOSPACE", Typeface.MONOSPACE);
        HashMap hashMap3 = new HashMap();
        // Each call stores the file name together with a URL formed from one fixed fonts base plus
        // that same file name.
        putFontFile(hashMap3, "FIRA_SANS", "FiraSans-Regular.ttf");
        putFontFile(hashMap3, "INCONSOLATA", "Inconsolata-Regular.ttf");
        putFontFile(hashMap3, "INTER", "Inter-Regular.ttf");
        putFontFile(hashMap3, "JETBRAINS_MONO_NERD_FONT", "JetBrainsMonoNerdFontMono-Regular.ttf");
        putFontFile(hashMap3, "LATO", "Lato-Regular.ttf");
        putFontFile(hashMap3, "MARTIAN_MONO_NERD_FONT", "MartianMonoNerdFontMono-Regular.ttf");
        putFontFile(hashMap3, "NOTO_SANS", "NotoSans-Regular.ttf");
        putFontFile(hashMap3, "PATRICK_HAND", "PatrickHand-Regular.ttf");
        putFontFile(hashMap3, "PT_SERIF", "PTSerif-Regular.ttf");
        putFontFile(hashMap3, "REC_MONO_NERD_FONT", "RecMonoSmCasualNerdFontMono-Regular.ttf");
        putFontFile(hashMap3, "ROBOTO_MONO_NERD_FONT", "RobotoMonoNerdFontMono-Regular.ttf");
        putFontFile(hashMap3, "RUBIK", "Rubik-Regular.ttf");
        putFontFile(hashMap3, "SATISFY", "Satisfy-Regular.ttf");
        putFontFile(hashMap3, "SHANTELL_SANS", "ShantellSans-Regular.ttf");
        putFontFile(hashMap3, "SPACE_GROTESK", "SpaceGrotesk-Regular.ttf");
        fontFiles = Collections.unmodifiableMap(hashMap3);
    }

    private AppConstants() {
    }

    /**
     * Builds a new Calendar in the default time zone and locale on every call, so the field-based
     * helpers below depend on the device's zone.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Two instants count as the same day when era, year and day-of-year match in the default zone,
     * so 23:30 and 00:10 of the next day differ; era is checked so that equal year numbers on
     * either side of year 1 are not confused.
     */
    public static boolean isSameDay(Date first, Date second) {
        Calendar c1 = toCalendar(first);
        Calendar c2 = toCalendar(second);
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Calendar days, so the time of day stays the same across a daylight-saving change. */
    public static Date addDays(Date date, int days) {
        // Calendar.add carries into the month, so the 31st of March plus 1 gives the 1st of April;
        // a negative count moves backward.
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addYears(Date date, int years) {
        // Calendar.add clamps the day to the target month, so February 29 plus one year gives
        // February 28 of the following year.
        return add(date, Calendar.YEAR, years);
    }

    /**
     * Shared by addDays and addYears; the change is made on a fresh Calendar, so the Date passed
     * in is never modified.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar calendar = toCalendar(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Uses the raw HashMap type; a second call with the same key replaces the earlier
     * BackupSource.
     */
    public static void putFontFile(HashMap hashMap, String str, String str2) {
        hashMap.put(str, new BackupSource(str2, "https://notes.example/fonts/".concat(str2)));
    }
}
