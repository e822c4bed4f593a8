/*
 * Provides shared CANCELLED and UNCANCELLED instances. When Sync.supportsCancellation is true both
 * stay null; otherwise each is a distinct object with no cause.
 */
package com.ixvitro.fairnote;

public final class Cancellation {
    public static Cancellation CANCELLED;
    public static Cancellation UNCANCELLED;
    public final Throwable cause;

    static {
        if (Sync.supportsCancellation) {
            Cancellation cancellation = null;
            UNCANCELLED = cancellation;
            CANCELLED = cancellation;
        } else {
            CANCELLED = new Cancellation(null, false);
            UNCANCELLED = new Cancellation(null, true);
        }
    }

    public Cancellation(Throwable th, boolean z) {
        this.cause = th;
    }
}
