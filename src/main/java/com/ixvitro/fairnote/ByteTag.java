/*
 * Immutable wrapper around a single byte value, exposed as key.
 */
package com.ixvitro.fairnote;

public final class ByteTag {
    public final byte key;

    public ByteTag(byte key) {
        this.key = key;
    }
}
