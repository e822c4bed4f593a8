package com.ixvitro.fairnote;

/**
 * Reports unexpected states: logs them, or throws the matching exception.
 */
public final class Errors {
    private Errors() {
    }

    /** Logs a state that should not happen; nothing is thrown. */
    public static void logIssue(String message) {
        CollectionUtils.logAsync("ISSUE", message);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void nullArgument(String message) {
        throw new NullPointerException(message);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
