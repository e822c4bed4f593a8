package com.ixvitro.fairnote;

/**
 * One line of a text, from start (inclusive) to end (exclusive).
 */
public final class TextSegment {
    public final String source;
    public final int start;
    public final int end;

    public TextSegment(String source, int start, int end) {
        this.source = source;
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return source.substring(start, end);
    }
}
