/*
 * Serializable form of an immutable object list: it carries the element array, and readResolve
 * rebuilds the list on deserialization using the smallest fitting implementation.
 */
package com.ixvitro.fairnote;

import java.io.Serializable;

public final class ObjectArrayHolder implements Serializable {
    public final Object[] elements;
    private static final long serialVersionUID = 0L;

    public ObjectArrayHolder(Object[] array) {
        this.elements = array;
    }

    public Object readResolve() {
        int n = ElementSource.elementCount;
        Object[] objects = elements;
        // Example: length 0 gives the shared EMPTY list, length 1 a SingletonObjectList, length 3
        // a new ArrayObjectList.
        switch (objects.length) {
            case 0 -> {
                return ArrayObjectList.EMPTY;
            }
            case 1 -> {
                Object onlyElement = objects[0];
                return new SingletonObjectList(onlyElement);
            }
        }
        // Copying keeps the returned list from sharing the deserialized array.
        Object[] copy = objects.clone();
        // Null elements are rejected with the offending index.
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] == null) {
                ErrorReporter.reportNull(StringHelper.concat(i, "at index "));
                return null;
            }
        }
        return new ArrayObjectList(copy);
    }
}
