package com.ixvitro.fairnote;

/**
 * Logs an exception that the caller caught and handled, under the caller's check tag, or a
 * message that describes a handled failure.
 */
public final class ErrorReporter {

    public static void report(Throwable error, Throwable cause, String tag) {
        StringUtils.logError(error, cause, tag);
    }

    public static void report(String message) {
        CollectionUtils.logAsync("ErrorReporter", message);
    }
}
