/*
 * Splits a character sequence into lines, treating \n, \r and \r\n each as one break, and yields
 * each line as a String without its break. hasNext scans for the next break and caches the result
 * in state 1. next returns the cached line, moves position past the break and resets state to 0,
 * so the following hasNext scans again. An empty sequence yields one empty line, and a trailing
 * break yields a final empty line.
 */
package com.ixvitro.fairnote;

import java.util.Iterator;

public final class LineIterator implements Iterator {
    public final CharSequence source;
    // Length of the line break after the current line; -1 once the last line was found
    public int lineEnd;
    // End index of the current line
    public int lineStart;
    // Start index of the current line
    public int position;
    // 0 = not computed, 1 = line ready, 2 = exhausted
    public byte state;

    public LineIterator(CharSequence sequence) {
        this.source = sequence;
    }

    @Override
    public final boolean hasNext() {
        int state = this.state;
        if (state != 0) {
            return state == 1;
        }
        // A negative value here means the previous line ran to the end of the sequence with no
        // break after it, so nothing remains.
        int previousBreak = this.lineEnd;
        int breakLength = 2;
        if (previousBreak < 0) {
            this.state = (byte) 2;
            return false;
        }
        CharSequence source = this.source;
        int lineEnd = source.length();
        int position = this.position;
        int sourceLength = source.length();
        while (true) {
            if (position >= sourceLength) {
                breakLength = -1;
                break;
            }
            char charAt = source.charAt(position);
            if (charAt != '\n' && charAt != '\r') {
                position++;
                continue;
            }
            int next;
            // Only \r directly followed by \n keeps the length at 2; a lone \r or \n gives 1. For
            // "a\r\nb" the break is found at index 1 with length 2, so the next line starts at
            // index 3.
            if (charAt != '\r' || (next = position + 1) >= source.length() || source.charAt(next) != '\n') {
                breakLength = 1;
            }
            lineEnd = position;
            break;
        }
        this.state = (byte) 1;
        this.lineEnd = breakLength;
        // lineStart actually receives the break index, or the sequence length when no break was
        // found. next uses it as the exclusive end of the line.
        this.lineStart = lineEnd;
        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            TransportContextLoader.throwNoSuchElement();
            return null;
        }
        this.state = (byte) 0;
        int lineStart = this.lineStart;
        int lineEnd = this.position;
        // For "a\r\nb" the first call returns "a" and sets position to 1 + 2 = 3. After the last
        // line lineEnd is -1, so the next hasNext stops before this position is used.
        this.position = this.lineEnd + lineStart;
        return this.source.subSequence(lineEnd, lineStart).toString();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
