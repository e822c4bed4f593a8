/*
 * Compares objects by their own Comparable ordering, ascending for order 0 and descending
 * otherwise, through two shared instances that reversed() swaps between.
 */
package com.ixvitro.fairnote;

import java.util.Comparator;

public final class NaturalOrderComparator implements Comparator {
    public static final NaturalOrderComparator naturalOrder = new NaturalOrderComparator((byte) 0);
    public static final NaturalOrderComparator reverseOrder = new NaturalOrderComparator((byte) 1);
    public final byte order;

    public NaturalOrderComparator(byte order) {
        this.order = order;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (order) {
            case 0: {
                Comparable<Object> ca = (Comparable<Object>) a;
                Comparable<Object> cb = (Comparable<Object>) b;
                // getClass() on each argument throws NullPointerException for a null before
                // compareTo runs, so nulls are never ordered.
                ca.getClass();
                cb.getClass();
                return ca.compareTo(cb);
            }
            default: {
                Comparable<Object> ca = (Comparable<Object>) a;
                Comparable<Object> cb = (Comparable<Object>) b;
                ca.getClass();
                cb.getClass();
                // Swapping the receiver gives descending order: compare(1, 2) returns
                // 2.compareTo(1), a positive value.
                return cb.compareTo(ca);
            }
        }
    }

    @Override
    public final Comparator reversed() {
        switch (order) {
            case 0: {
                // Returns the opposite shared instance rather than building a new wrapper.
                return reverseOrder;
            }
            default: {
                return naturalOrder;
            }
        }
    }
}
