/*
 * A set whose elements are the keys of a LinkedHashMapBacking, so size, lookup, iteration and
 * removal all go through that map. The bulk add, remove and retain operations, and single remove,
 * call map.checkMutable first. EMPTY has its map marked read-only at class load. The set
 * serializes only once its map is read-only, by replacing itself with a SerializationProxy, and
 * direct deserialization always throws.
 */
package com.ixvitro.fairnote;

import java.io.InvalidObjectException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public final class MapBackedSet extends SizedSet implements Serializable {
    public static final MapBackedSet EMPTY = new MapBackedSet(LinkedHashMapBacking.INITIAL_CAPACITY);
    static {
        EMPTY.map.readOnly = true;
    }
    public final LinkedHashMapBacking map;

    public MapBackedSet(int initialCapacity) {
        this(new LinkedHashMapBacking(initialCapacity));
    }

    public MapBackedSet(LinkedHashMapBacking map) {
        // Size comes from computeSize reading map.size, not from a stored count.
        super(0);
        java.util.Objects.requireNonNull(map);
        this.map = map;
    }

    @Override
    public final int computeSize() {
        return map.size;
    }

    @Override
    public final boolean add(Object e) {
        // Reports a change only when addOrFind returns a non-negative index.
        return map.addOrFind(e) >= 0;
    }

    @Override
    public final boolean addAll(Collection collection) {
        java.util.Objects.requireNonNull(collection);
        map.checkMutable();
        return super.addAll(collection);
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return map.containsKey(obj);
    }

    @Override
    public final boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new MapKeyIterator(map, (byte) 1);
    }

    @Override
    public final boolean remove(Object o) {
        LinkedHashMapBacking map = this.map;
        // The check runs before the lookup, so it happens even when o is absent.
        map.checkMutable();
        int indexOf = map.indexOf(o);
        if (indexOf >= 0) {
            map.removeAt(indexOf);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        java.util.Objects.requireNonNull(collection);
        map.checkMutable();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        java.util.Objects.requireNonNull(collection);
        map.checkMutable();
        return super.retainAll(collection);
    }

    private final void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }

    private final Object writeReplace() throws NotSerializableException {
        // A map not yet marked read-only is still being built, so it cannot be written out.
        if (!map.readOnly) {
            throw new NotSerializableException("The set cannot be serialized while it is being built.");
        }
        return new SerializationProxy(this, 1);
    }
}
