/*
 * Presents an ElementArrayList as a random-access List by forwarding size and get to it, and
 * iterates through its own iterator classes. It keeps only a reference to the source, so reads see
 * later changes to it, and toList returns a read-only view of the source's backing list.
 */
package com.ixvitro.fairnote;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ListWrapper extends AbstractList<Object>
        implements RandomAccess, ElementList {
    public final ElementArrayList source;

    public ListWrapper(ElementArrayList source) {
        this.source = source;
    }

    @Override
    public final List<Object> toList() {
        return Collections.unmodifiableList(source.list);
    }

    @Override
    public final ElementList asRandomAccess() {
        // The wrapper is already random access, so it returns itself.
        return this;
    }

    @Override
    public final int size() {
        return source.size();
    }

    @Override
    public final Object get(int index) {
        return source.get(index);
    }

    @Override
    public final ListIterator<Object> listIterator(int index) {
        return new ListWrapperListIterator(this, index);
    }

    @Override
    public final Iterator<Object> iterator() {
        return new ListWrapperIterator(this);
    }
}
