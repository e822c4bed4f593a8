/*
 * Immutable composite key of an ApiKey, a ClientListener and a label for hash-based lookups:
 * equality compares all three with AnimatorUtils.objectsEqual, and the hash is computed once from
 * the same three.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class ResourceKey {
    public final ApiKey first;
    public final ClientListener second;
    public final String label;
    public final int hash;

    public ResourceKey(ApiKey first, ClientListener second, String label) {
        this.first = first;
        this.second = second;
        this.label = label;
        // Computed once because all three fields are final; Arrays.hashCode counts a null entry as
        // 0, so null parts are allowed.
        hash = Arrays.hashCode(new Object[]{first, second, label});
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (!(o instanceof ResourceKey)) return false;
        ResourceKey that = (ResourceKey) o;
        return AnimatorUtils.objectsEqual(this.first, that.first)
                && AnimatorUtils.objectsEqual(this.second, that.second)
                && AnimatorUtils.objectsEqual(this.label, that.label);
    }

    @Override
    public final int hashCode() {
        return hash;
    }
}
