package com.ixvitro.fairnote;

/**
 * The sort-field match used by the sort code.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /** Sort fields are stored as their 1-based enum numbers, so a match is plain equality. */
    public static boolean matchesSortBy(int sortBy, int expected) {
        return sortBy == expected;
    }
}
