/*
 * Abstract list whose elements and size come from the subclass's getItem and computeSize. size()
 * delegates to computeSize, and the int constructor ignores its argument.
 */
package com.ixvitro.fairnote;

import java.util.AbstractList;
import java.util.List;

public abstract class FixedSizeList extends AbstractList implements List {
    public FixedSizeList() {}

    public abstract Object getItem(int index);
    public abstract int computeSize();

    @Override
    public final Object remove(int index) {
        return getItem(index);
    }

    @Override
    public final int size() {
        return computeSize();
    }

    public FixedSizeList(int i) {}
}
