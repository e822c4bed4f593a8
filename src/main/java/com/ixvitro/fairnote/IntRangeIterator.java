/*
 * Read-only iterator over integers from start to end inclusive, moving by step, with boxed values
 * from next() and primitive values from nextInt().
 */
package com.ixvitro.fairnote;

import java.util.Iterator;

public final class IntRangeIterator implements Iterator {
    public final int step;
    public final int end;
    public int current;
    public boolean hasRemaining;

    public IntRangeIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        // The range is empty when a positive step has start > end, or when a non-positive step has
        // start < end; for example, (5, 2, 1) yields nothing, and current is set to end.
        this.hasRemaining = step > 0 ? start <= end : start >= end ? true : false;
        this.current = this.hasRemaining ? start : end;
    }

    @Override
    public final boolean hasNext() {
        return hasRemaining;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    public final int nextInt() {
        int value = current;
        // Iteration stops only when current equals end exactly: (0, 6, 2) returns 0, 2, 4, then 6,
        // at which point hasRemaining is cleared, and the next call throws NoSuchElement.
        if (value == end) {
            if (hasRemaining) {
                hasRemaining = false;
            } else {
                CollectionErrors.throwNoSuchElement();
                return 0;
            }
        } else {
            current = value + step;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
