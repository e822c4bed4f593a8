/*
 * Decides acceptance from request and response headers and an attempt-limit flag.
 */
package com.ixvitro.fairnote;

public interface RequestFilter {
    boolean accept(RequestHeaders requestHeaders,
                    ResponseHeaders responseHeaders,
                    boolean exceedsAttemptLimit);
}
