/*
 * Holds a mutable long timestamp and a boolean dirty flag.
 */
package com.ixvitro.fairnote;

public final class CacheEntryState {
    public long timestamp;
    public boolean dirty;
}
