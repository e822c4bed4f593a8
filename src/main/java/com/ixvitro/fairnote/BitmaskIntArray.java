/*
 * Keeps ten int slots and a bitmask of which slots were set; put ignores ids outside 0 to 9.
 */
package com.ixvitro.fairnote;

public final class BitmaskIntArray {
    public int mask;
    public final int[] values = new int[10];

    public final void put(int id, int value) {
        if (id >= 0) {
            int[] array = this.values;
            if (id < array.length) {
                this.mask = (1 << id) | this.mask;
                array[id] = value;
            }
        }
    }

    public final int getValue() {
        // Bit value 16 is slot 4's flag, so an unset slot 4 yields 65535.
        if ((this.mask & 16) != 0) {
            return this.values[4];
        }
        return 65535;
    }
}
