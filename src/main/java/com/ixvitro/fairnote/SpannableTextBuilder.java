/*
 * Accumulates text in a StringBuilder while recording the spans of every appended Spanned chunk as
 * SpanRecord entries on a stack, with positions shifted to where the chunk lands in the buffer.
 * The CharSequence appends capture spans before adding the characters, so the current length is
 * the chunk's start offset; appendChar and append(char) add plain characters only. pushSpan
 * records a span over text already written. The CharSequence methods read the plain text, without
 * spans.
 */
package com.ixvitro.fairnote;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;

public final class SpannableTextBuilder implements Appendable, CharSequence {
    public final StringBuilder text;
    /**
     * Records are pushed, so the most recent one is at the head; the capacity of 8 is only a
     * sizing hint.
     */
    public final ArrayDeque spanStack = new ArrayDeque(8);

    public SpannableTextBuilder() {
        this.text = new StringBuilder((CharSequence) "");
        // Appending the spans of an empty String adds nothing, since a String is not Spanned.
        appendSpans(0, "");
    }

    /**
     * Records the given span (or each span of an array) over (openBegin, end) when the range
     * lies within the current text; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public static void pushSpan(SpannableTextBuilder builder, Object spanObj, int openBegin, int end) {
        ArrayDeque stack = builder.spanStack;
        if (spanObj != null) {
            int len = builder.text.length();
            // Example: with text length 5, (0, 5) is recorded, while (2, 2), (-1, 3) or (3, 6) are
            // dropped silently.
            if (end > openBegin && openBegin >= 0 && end <= len) {
                if (!spanObj.getClass().isArray()) {
                    stack.push(new SpanRecord(spanObj, openBegin, end, 33));
                } else {
                    for (Object key : (Object[]) spanObj) {
                        stack.push(new SpanRecord(key, openBegin, end, 33));
                    }
                }
            }
        }
    }

    public final void appendSpans(int offset, CharSequence chunk) {
        if (chunk instanceof Spanned) {
            Spanned spanned = (Spanned) chunk;
            // ReverseSpanned chunks are walked from last span to first, so their records are
            // pushed in the opposite order.
            boolean reversed = spanned instanceof ReverseSpanned;
            Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
            int count = spans != null ? spans.length : 0;
            if (count > 0) {
                ArrayDeque stack = this.spanStack;
                if (reversed) {
                    for (int i = count - 1; i >= 0; i--) {
                        Object span = spans[i];
                        stack.push(new SpanRecord(span,
                                ((SpannableStringBuilder) spanned).getSpanStart(span) + offset,
                                ((SpannableStringBuilder) spanned).getSpanEnd(span) + offset,
                                ((SpannableStringBuilder) spanned).getSpanFlags(span)));
                    }
                    return;
                }
                for (int i = 0; i < count; i++) {
                    Object span = spans[i];
                    // Example: a span over 2..4 in a chunk appended at offset 10 is recorded over
                    // 12..14.
                    stack.push(new SpanRecord(span,
                            spanned.getSpanStart(span) + offset,
                            spanned.getSpanEnd(span) + offset,
                            spanned.getSpanFlags(span)));
                }
            }
        }
    }

    public final void appendChar(char c) {
        this.text.append(c);
    }

    @Override
    public final Appendable append(CharSequence csq) {
        StringBuilder sb = this.text;
        // Spans are read before the append, while the length still equals the chunk's start.
        appendSpans(sb.length(), csq);
        sb.append(csq);
        return this;
    }

    @Override
    public final Appendable append(CharSequence csq, int start, int end) {
        // Only the requested range is taken, so span positions are relative to the cut chunk.
        CharSequence chunk = csq.subSequence(start, end);
        StringBuilder sb = this.text;
        appendSpans(sb.length(), chunk);
        sb.append(chunk);
        return this;
    }

    @Override
    public final Appendable append(char c) {
        this.text.append(c);
        return this;
    }

    @Override
    public final char charAt(int index) {
        return this.text.charAt(index);
    }

    @Override
    public final int length() {
        return this.text.length();
    }

    @Override
    public final CharSequence subSequence(int start, int end) {
        return this.text.subSequence(start, end);
    }

    @Override
    public final String toString() {
        return this.text.toString();
    }
}
