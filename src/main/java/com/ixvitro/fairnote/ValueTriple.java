/*
 * Immutable holder of two int codes and a BackHandler, all set only in the constructor.
 */
package com.ixvitro.fairnote;

public final class ValueTriple {

    public final int firstCode;
    public final int secondCode;
    public final BackHandler payload;

    public ValueTriple(int firstCode, int secondCode, BackHandler payload) {
        this.firstCode = firstCode;
        this.secondCode = secondCode;
        this.payload = payload;
    }
}
