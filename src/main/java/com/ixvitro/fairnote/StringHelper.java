package com.ixvitro.fairnote;

/**
 * Small string builders used by the sort and query code.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** Sort fields are stored as their 1-based enum numbers, so a match is plain equality. */
    public static boolean matchesSortBy(int sortBy, int expected) {
        return sortBy == expected;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** The prefix comes second: concat(3, "at index ") gives "at index 3". */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /** surround(5, "(", ", ") gives "(5, ". */
    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String appendName(StringBuilder builder, String name, String suffix) {
        return builder.append(name).append(suffix).toString();
    }
}
