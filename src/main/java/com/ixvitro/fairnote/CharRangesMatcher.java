/*
 * Tests whether a character falls in a sorted list of disjoint inclusive ranges by binary search
 * over the range starts.
 */
package com.ixvitro.fairnote;

import java.util.Arrays;

public abstract class CharRangesMatcher extends CharMatcher {

    public final char[] rangeStarts;
    public final char[] rangeEnds;
    public final String description;

    public CharRangesMatcher(final String description,
                             final char[] rangeStarts,
                             final char[] rangeEnds) {

        this.description = description;
        this.rangeStarts = rangeStarts;
        this.rangeEnds = rangeEnds;

        // The constructor requires every range to be non-empty and strictly below the next one,
        // which the binary search in matches relies on.
        ClassNameUtils.checkArgument(rangeStarts.length == rangeEnds.length);

        for (int index = 0; index < rangeStarts.length; ++index) {
            ClassNameUtils.checkArgument(rangeStarts[index] <= rangeEnds[index]);
            if (index + 0x1 < rangeStarts.length) {
                ClassNameUtils.checkArgument(rangeEnds[index] < rangeStarts[index + 0x1]);
            }
        }
    }

    @Override
    public final boolean matches(final char ch) {

        final int searchIndex = Arrays.binarySearch(rangeStarts, ch);
        if (searchIndex < 0) {
            // Example: starts {'a','m'}, ends {'f','p'}: 'c' is not a start, binarySearch gives
            // -2, ~(-2)-1 is 0, and 'c' <= 'f' matches; a char below 'a' yields -1 and fails.
            int insertionPoint = ~searchIndex - 0x1;
            return !(insertionPoint < 0) && ch <= rangeEnds[insertionPoint];
        } else {
            return true;
        }
    }

    @Override
    public final String toString() {
        return description;
    }
}
