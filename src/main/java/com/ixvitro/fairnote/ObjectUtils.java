package com.ixvitro.fairnote;

/** Null-safe equality and a null check that names what was null. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }
}
