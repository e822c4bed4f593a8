package com.ixvitro.fairnote;

/**
 * Reports unexpected states by logging them.
 */
public final class Errors {
    private Errors() {
    }

    /** Logs a state that should not happen; nothing is thrown. */
    public static void logIssue(String message) {
        CollectionUtils.logAsync("ISSUE", message);
    }
}
