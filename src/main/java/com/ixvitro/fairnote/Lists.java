package com.ixvitro.fairnote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for creating lists from varargs.
 */
public abstract class Lists {

    /** The shared immutable empty list. */
    public static final List EMPTY = Collections.emptyList();

    /**
     * Returns a new [ArrayList] containing the specified [elements].
     */
    public static ArrayList newArrayList(Object... elements) {
        // Empty input gets a new empty ArrayList, which stays growable.
        return (elements.length == 0) ? new ArrayList() : new ArrayList(Arrays.asList(elements));
    }

    /**
     * Returns a fixed-size list backed by the given elements, or the shared empty list when there are none.
     */
    public static List listOf(Object... elements) {
        if (elements.length > 0) {
            // Arrays.asList is fixed size and writes through to the given array.
            List<Object> asList = Arrays.asList(elements);
            asList.getClass();
            return asList;
        }
        return EMPTY;
    }
}
