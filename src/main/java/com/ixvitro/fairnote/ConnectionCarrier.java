/*
 * Contract for a connection owner that reports call failures, stops new exchanges, exposes its
 * route and can be cancelled.
 */
package com.ixvitro.fairnote;

import java.io.IOException;

public interface ConnectionCarrier {
    void onFailure(HttpCall call, IOException e);

    void noNewExchanges();

    HttpRoute getRoute();

    void cancel();
}
