/*
 * Holds two fixed order arrays, of one and two elements, and a counter.
 */
package com.ixvitro.fairnote;

public final class DefaultOrders extends ValueProvider {
    public static final int[] SINGLE_ORDER = {1};
       public static final int[] PAIR_ORDER = {1,0};
    public int count = 0;
}
