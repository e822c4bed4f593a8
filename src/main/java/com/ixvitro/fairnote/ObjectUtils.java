/*
 * Two nulls count as equal; otherwise the first object's equals decides.
 */
package com.ixvitro.fairnote;

/** Null-safe equality. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
