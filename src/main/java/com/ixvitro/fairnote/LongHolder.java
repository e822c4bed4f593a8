/*
 * Immutable holder for one long value that is fixed at construction.
 */
package com.ixvitro.fairnote;

public final class LongHolder {

    public final long value;

    public LongHolder(long value) {
        this.value = value;
    }
}
