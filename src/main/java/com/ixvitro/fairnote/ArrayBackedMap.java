/*
 * Implements a Map over one flat array that is searched linearly, so lookups, puts and removes
 * take time in proportion to the number of pairs. count holds the number of pairs; only the first
 * 2*count slots are in use and the rest are null spare capacity. indexOf gives the even array
 * position that get, put, remove and containsKey build on. New keys are appended and removal
 * shifts later pairs down, so pairs keep their insertion order.
 */
package com.ixvitro.fairnote;

import java.util.AbstractMap;
import java.util.Set;

public final class ArrayBackedMap extends AbstractMap implements Cloneable {
    public int count;
    // keys at even positions, each value right after its key
    public Object[] keysAndValues;

    public static ArrayBackedMap create() {
        return new ArrayBackedMap();
    }

    /**
     * Takes the key's array position as returned by indexOf; a negative position, including the -2
     * miss value, or one past the used slots returns null without changing the map.
     */
    public final Object removeAt(int i) {
        int i3 = this.count << 1;
        if (i < 0 || i >= i3) {
            return null;
        }
        int i4 = i + 1;
        Object obj = i4 < 0 ? null : this.keysAndValues[i4];
        Object[] objArr = this.keysAndValues;
        // Counts the slots after the removed pair. With count 3 (six slots) and the key at 2, this
        // is 2, so slots 4 and 5 move down to 2 and 3.
        int i5 = (i3 - i) - 2;
        if (i5 != 0) {
            System.arraycopy(objArr, i + 2, objArr, i, i5);
        }
        this.count--;
        Object[] objArr2 = this.keysAndValues;
        // The two slots freed at the old end are cleared so the array no longer references the
        // shifted-out pair.
        objArr2[i3 - 2] = null;
        objArr2[i3 - 1] = null;
        return obj;
    }

    // returns the key's array position, or -2 if absent
    public final int indexOf(Object obj) {
        int i = this.count << 1;
        Object[] objArr = this.keysAndValues;
        for (int i2 = 0; i2 < i; i2 += 2) {
            Object obj2 = objArr[i2];
            // A null key matches only a stored null key; otherwise equals is called on the
            // searched key, not on the stored one.
            if (obj == null) {
                if (obj2 == null) {
                    return i2;
                }
            } else if (obj.equals(obj2)) {
                return i2;
            }
        }
        // -2 is chosen so a miss becomes -1 both after get adds 1 and after put shifts right by 1.
        return -2;
    }

    @Override // java.util.AbstractMap
    public final ArrayBackedMap clone() {
        try {
            // super.clone copies the fields, so the array would be shared; a new array is made
            // below, though keys and values are still the same objects.
            ArrayBackedMap arrayBackedMap = (ArrayBackedMap) super.clone();
            Object[] objArr = this.keysAndValues;
            if (objArr != null) {
                int length = objArr.length;
                Object[] objArr2 = new Object[length];
                arrayBackedMap.keysAndValues = objArr2;
                System.arraycopy(objArr, 0, objArr2, 0, length);
            }
            return arrayBackedMap;
        } catch (CloneNotSupportedException unused) {
            return null;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final void clear() {
        this.count = 0;
        // Drops the array entirely, so the next put allocates a new one from length 0.
        this.keysAndValues = null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean containsKey(Object obj) {
        return -2 != indexOf(obj);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final boolean containsValue(Object obj) {
        int i = this.count << 1;
        Object[] objArr = this.keysAndValues;
        // Values sit at odd positions, so the scan starts at 1 and steps by two.
        for (int i2 = 1; i2 < i; i2 += 2) {
            Object obj2 = objArr[i2];
            if (obj == null) {
                if (obj2 == null) {
                    return true;
                }
            } else if (obj.equals(obj2)) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.AbstractMap
    public final Set entrySet() {
        return new ArrayMapEntries(this, (byte) 0);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object get(Object obj) {
        // A miss gives -1 here, so an absent key and a key mapped to null both return null.
        int indexOf = indexOf(obj) + 1;
        if (indexOf < 0) {
            return null;
        }
        return this.keysAndValues[indexOf];
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object put(Object obj, Object obj2) {
        // Turns the even array position into a pair index; a miss (-2) becomes -1 and is
        // redirected to count, which appends the pair at the end.
        int indexOf = indexOf(obj) >> 1;
        if (indexOf == -1) {
            indexOf = this.count;
        }
        if (indexOf < 0) {
            throw new IndexOutOfBoundsException();
        }
        int i = indexOf + 1;
        if (i < 0) {
            throw new IndexOutOfBoundsException();
        }
        Object[] objArr = this.keysAndValues;
        // i2 is the number of slots needed. Growth takes half the length times three and rounds up
        // to even: length 4 gives 6, then 7, then 8. Length 0 gives 2, and the result is raised to
        // i2 when that is larger.
        int i2 = i << 1;
        int length = objArr == null ? 0 : objArr.length;
        Object obj3 = null;
        if (i2 > length) {
            int i3 = (length / 2) * 3;
            int i4 = i3 + 1;
            if (i4 % 2 != 0) {
                i4 = i3 + 2;
            }
            if (i4 >= i2) {
                i2 = i4;
            }
            if (i2 == 0) {
                this.keysAndValues = null;
            } else {
                int i5 = this.count;
                if (i5 == 0 || i2 != objArr.length) {
                    Object[] objArr2 = new Object[i2];
                    this.keysAndValues = objArr2;
                    if (i5 != 0) {
                        // Only the used 2*count slots are copied; the rest of the new array stays
                        // null.
                        System.arraycopy(objArr, 0, objArr2, 0, i5 << 1);
                    }
                }
            }
        }
        int i6 = indexOf << 1;
        int i7 = i6 + 1;
        if (i7 >= 0) {
            // Reads the old value before overwriting, so put returns it for a replaced key and
            // null for a new one.
            obj3 = this.keysAndValues[i7];
        }
        Object[] objArr3 = this.keysAndValues;
        objArr3[i6] = obj;
        objArr3[i7] = obj2;
        // count grows only when the pair was appended; replacing an existing key's value keeps
        // count unchanged.
        if (i > this.count) {
            this.count = i;
        }
        return obj3;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final Object remove(Object obj) {
        return removeAt(indexOf(obj));
    }

    @Override // java.util.AbstractMap, java.util.Map
    public final int size() {
        return this.count;
    }
}
