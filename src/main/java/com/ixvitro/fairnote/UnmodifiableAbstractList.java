/*
 * Read-only List base built on AbstractCollectionBase. Every index-based mutator throws
 * UnsupportedOperationException. Equality, hashing and searches are computed from iterators over
 * the subclass's elements, and subList returns an UnmodifiableSubList view.
 */
package com.ixvitro.fairnote;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class UnmodifiableAbstractList extends AbstractCollectionBase implements List {
    public UnmodifiableAbstractList() {
    }

    @Override
    public final void add(int i, Object e) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean equals(Object obj) {
        // Follows the List contract: any List with the same size and pairwise equal elements in
        // order is equal, so [a, b] equals an ArrayList holding a and b.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        Collection collection = (Collection) obj;
        // Checking size first means the lockstep loop can never run past the end of the other
        // iterator.
        if (size() != collection.size()) {
            return false;
        }
        Iterator it = collection.iterator();
        Iterator it2 = iterator();
        while (it2.hasNext()) {
            if (!AlphaInterpolator.areEqual(it2.next(), it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Same formula as List.hashCode: start at 1, multiply by 31 and add each element's hash,
        // with null counting as 0. For [null] the result is 31.
        Iterator it = iterator();
        int i = 1;
        while (it.hasNext()) {
            Object next = it.next();
            i = (i * 31) + (next != null ? next.hashCode() : 0);
        }
        return i;
    }

    @Override
    public int indexOf(Object obj) {
        int i = 0;
        for (Object next : this) {
            if (AlphaInterpolator.areEqual(next, obj)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return new ElementIterator(this, (byte) 0);
    }

    @Override
    public int lastIndexOf(Object obj) {
        // Starts past the last element and walks backwards. It relies on nextIndex giving the
        // index of the element previous just returned, so for [x, y, x] a search for x gives 2.
        ListIterator listIterator = listIterator(size());
        while (listIterator.hasPrevious()) {
            if (AlphaInterpolator.areEqual(listIterator.previous(), obj)) {
                return listIterator.nextIndex();
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return new ReadOnlyListIterator(this, i);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int i, Object e) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public List subList(int i, int i2) {
        // Subclasses may override this; UnmodifiableSubList does, to avoid nesting views.
        return new UnmodifiableSubList(this, i, i2);
    }
}
