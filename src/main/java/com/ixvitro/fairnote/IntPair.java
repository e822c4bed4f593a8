/*
 * Immutable holder for two ints that also implements Marker.
 */
package com.ixvitro.fairnote;

public final class IntPair implements Marker {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
