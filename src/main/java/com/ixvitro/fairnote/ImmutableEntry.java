/*
 * Map entry with a fixed key and value, plus next and previous links for chaining entries.
 * setValue always throws. equals accepts only other ImmutableEntry objects.
 */
package com.ixvitro.fairnote;

import java.util.Map;

public final class ImmutableEntry implements Map.Entry {

    public final Object key;
    public final Object value;

    public ImmutableEntry next;
    public ImmutableEntry previous;

    public ImmutableEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof ImmutableEntry) {
                ImmutableEntry other = (ImmutableEntry) obj;
                // Key and value must be non-null, because equals and hashCode call methods on them
                // directly.
                if (this.key.equals(other.key) && this.value.equals(other.value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        // Follows the Map.Entry hash formula, key hash XOR value hash.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
