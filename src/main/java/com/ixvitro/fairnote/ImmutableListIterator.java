package com.ixvitro.fairnote;

import java.util.ListIterator;

/**
 * An immutable [ListIterator].
 *
 */
public abstract class ImmutableListIterator extends ModeIterator implements ListIterator {
    /**
     * The byte goes unchanged to ModeIterator. add and set are final, so no subclass can make this
     * iterator mutable.
     */
    public ImmutableListIterator(byte b) {
        super(b);
    }

    /**
     * Optional operation is not supported.
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    /**
     * Optional operation is not supported.
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
