/*
 * Holds a Call built from the given HttpMethods and optional listener, a count that starts at one,
 * and start and end times.
 */
package com.ixvitro.fairnote;

public final class ExchangeState {
    public final Call timer;
    public int count = 1;
    public long startTime;
    public long endTime;

    public ExchangeState(HttpMethods httpMethods, StateChangeListener stateChangeListener) {
        // Throws NullPointerException when httpMethods is null, before any Call is built.
        httpMethods.getClass();
        this.timer = stateChangeListener == null ? new Call(httpMethods, null) : new Call(httpMethods, stateChangeListener);
    }
}
