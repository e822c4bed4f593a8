/*
 * Immutable pair of two longs with value equality: equals compares both fields and requires the
 * exact class LongPair, hashCode feeds both boxed values to Arrays.hashCode so equal pairs hash
 * alike, and toString delegates to ToStringHelper.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public final class LongPair {

    public final long first;
    public final long second;

    public LongPair(long first, long second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other == null) {
            return false;
        } else if (other.getClass().equals(LongPair.class)) {
            LongPair otherLP = (LongPair) other;
            if (this.first == otherLP.first &&
                    this.second == otherLP.second) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.first, this.second});
    }

    @Override
    public final String toString() {
        return ToStringHelper.DEFAULT.describe(this, false);
    }
}
