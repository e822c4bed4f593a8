/*
 * Read-only set that always holds one element. Membership, size, iteration and string form all
 * defer to that element. The hash is cached in cachedHash, where 0 means not yet computed.
 */
package com.ixvitro.fairnote;

import java.util.Iterator;
import java.util.Objects;

public final class SingletonSet extends ReadOnlySet {
    public final transient Object element;
    public transient int cachedHash;

    public SingletonSet(Object element) {
        this.element = Objects.requireNonNull(element);
    }

    /**
     * Takes a precomputed hash and skips the null check; hashCode returns a nonzero value given
     * here without recomputing it.
     */
    public SingletonSet(int hashCode, Object element) {
        this.element = element;
        this.cachedHash = hashCode;
    }

    @Override
    public final boolean isPartialView() {
        // True whenever cachedHash is nonzero, which also includes after hashCode() has computed a
        // nonzero value once.
        return cachedHash != 0;
    }

    @Override
    public final ElementSource createInternalList() {
        return new SingleElementList(element);
    }

    @Override
    final public int copyIntoArray(Object[] dst) {
        // dst must have at least one slot; the return value is the number of elements written.
        dst[0] = element;
        return 1;
    }

    @Override
    public final boolean contains(Object o) {
        return element.equals(o);
    }

    @Override
    public final int hashCode() {
        // Computed lazily and cached; 0 means not computed yet
        int code = cachedHash;
        if (code == 0) {
            // If the element's own hash is 0, nothing is cached, and it is recomputed on every
            // call.
            cachedHash = code = element.hashCode();
        }
        return code;
    }

    @Override
    public final Iterator iterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return '[' + element.toString() + ']';
    }
}
