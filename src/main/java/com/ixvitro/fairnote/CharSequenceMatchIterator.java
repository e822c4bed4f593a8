/*
 * Splits the string in IterableHolder.payload into the pieces between matches found by the
 * MatchFinder in holder.owner, computing each piece lazily. hasNext and next both call advance
 * only while state is -1, and next resets state to -1 after handing out a range, so each range is
 * computed once however often hasNext is called.
 */
package com.ixvitro.fairnote;

import java.util.Iterator;

// Yields the ranges of the input that lie between successive matches.
public final class CharSequenceMatchIterator implements Iterator {

    // -1: next range not computed yet, 0: exhausted, 1: next range ready
    public int state;
    /**
     * Range computed by advance and not yet handed out by next.
     */
    public IntRange range;
    /**
     * Index where the next findMatch call starts; -1 marks that the final piece has already been
     * produced.
     */
    public int searchPosition;
    public final IterableHolder input;
    /**
     * Start of the piece being built, which is just past the previous match.
     */
    public int matchStart;

    public CharSequenceMatchIterator(IterableHolder owner) {
        input = owner;
        state = -1;
        int length = ((String) input.payload).length();
        if (length < 0) {
            Preconditions.throwIllegalArgument(StringUtils.format(length, "Cannot coerce value to an empty range: maximum ", " is less than minimum 0."));
            throw null;
        }
        // length is never negative past the check above, so both positions start at 0.
        int first = length >= 0 ? 0 : length;
        matchStart = first;
        searchPosition = first;
    }

    public final void advance() {
        IterableHolder holder = this.input;
        String input = (String) holder.payload;
        // Once the final piece has been produced, the next advance marks the iterator exhausted.
        if (this.searchPosition < 0) {
            this.state = 0;
            this.range = null;
        } else {
            // When the search has run past the end, the rest of the input becomes the final range.
            if (this.searchPosition > input.length()) {
                this.range = new IntRange(this.matchStart, input.length() - 1, 1);
                this.searchPosition = -1;
            } else {
                MatchPair pp = (MatchPair) ((MatchFinder) holder.owner).findMatch(input, this.searchPosition);
                if (pp == null) {
                    // With no further match the tail becomes the last range; e.g. for "a,b" after
                    // a comma at 1, matchStart is 2 and the range is 2..2.
                    this.range = new IntRange(this.matchStart, input.length() - 1, 1);
                    this.searchPosition = -1;
                } else {
                    int index = ((Number) pp.start).intValue();
                    int length = ((Number) pp.length).intValue();
                    this.range = ClassNameUtils.rangeTo(this.matchStart, index);
                    this.matchStart = index + length;
                    // An empty match would leave the search on the same index forever, so it steps
                    // one char ahead; e.g. a match at 3 of length 0 sets matchStart 3 and
                    // searchPosition 4.
                    this.searchPosition = this.matchStart + (length == 0 ? 1 : 0);
                }
            }
            this.state = 1;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            this.advance();
        }

        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            this.advance();
        }

        if (this.state == 0) {
            TransportContextLoader.throwNoSuchElement();
            return null;
        } else {
            Object result = this.range;
            this.range = null;
            this.state = -1;
            return result;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
