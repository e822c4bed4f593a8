/*
 * Fixed-offset view over a read-only list: index i maps to base index offset + i. The range is
 * passed to checkFromToIndex against the base size at construction. Nested subLists are rebased
 * onto the same base list instead of stacking views.
 */
package com.ixvitro.fairnote;

import java.util.List;
import java.util.RandomAccess;

public final class UnmodifiableSubList extends UnmodifiableAbstractList implements RandomAccess {
    public final UnmodifiableAbstractList base;
    public final int length;
    public final int offset;

    public UnmodifiableSubList(UnmodifiableAbstractList unmodifiableAbstractList, int i, int i2) {
        this.base = unmodifiableAbstractList;
        this.offset = i;
        ClassNameUtils.checkFromToIndex(i, i2, this.base.getSize());
        this.length = i2 - i;
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final Object get(int i) {
        int i2 = this.length;
        boolean z = false;
        if (i >= 0) {
            if (i < this.length) {
                z = true;
            }
        }
        if (!z) {
            // Bounds use this view's length, not the base size: with offset 2 and length 3, get(3)
            // is rejected even if the base has more elements.
            SettingsCallbacks.throwIndexOutOfBounds(StringUtils.concat("index: ", i, ", size: ", i2));
            return null;
        }
        return this.base.get(this.offset + i);
    }

    @Override
    public final List subList(int i, int i2) {
        ClassNameUtils.checkFromToIndex(i, i2, this.length);
        UnmodifiableAbstractList unmodifiableAbstractList = this.base;
        int i3 = this.offset;
        // Offsets add up against the shared base: with offset 2, subList(1, 3) covers base indices
        // 3 to 5.
        return new UnmodifiableSubList(unmodifiableAbstractList, i3 + i, i3 + i2);
    }
}
