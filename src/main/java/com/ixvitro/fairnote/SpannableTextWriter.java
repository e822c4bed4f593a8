/*
 * Renders a node tree into a SpannableTextBuilder and keeps each block on its own lines.
 * writeChildren walks a parent's children and has each one write itself through this writer.
 * ensureNewline adds a line break only when the text does not already end with one.
 * appendSpannedText emits a block framed by non-breaking spaces and covers it with a SpanWrapper.
 * listNumber and indent decide whether a blank line follows a parent's children.
 */
package com.ixvitro.fairnote;

import java.util.ArrayList;

public final class SpannableTextWriter {
    public final EventContext context;
    public final SpannableTextBuilder textBuilder;

    public final AppUtils appUtils;
    public final ListStyles listStyles;
    public final NoteRepository noteRepository;

    public int listNumber;
    public int indent;

    public int blockDepth;
    public boolean needsNewline;

    public ArrayList lists;

    public SpannableTextWriter(EventContext context, SpannableTextBuilder textBuilder) {
        this.context = context;
        this.textBuilder = textBuilder;

        appUtils = (AppUtils) context.appUtils;
        listStyles = (ListStyles) context.listStyles;
        noteRepository = (NoteRepository) context.noteRepository;
    }

    public final void writeChildren(ParentNode node) {
        ensureNewline();

        for (BaseNode nodeChild = node.firstChild, next = null; nodeChild != null; nodeChild = next) {
            // next is read before write() so the walk continues even if a child changes its own
            // link while writing.
            next = nodeChild.next;
            nodeChild.write(this);
        }

        if (node.lastChild != null) {
            ensureNewline();

            // When listNumber and indent are both 0, one extra newline leaves a blank line after
            // the block.
            if (listNumber == 0 && indent == 0) {
                textBuilder.appendChar('\n');
            }
        }
    }

    public final void appendSpannedText(String spannedText, BlockNode node) {
        ensureNewline();

        final SpannableTextBuilder builder = textBuilder;
        final StringBuilder text = builder.text;

        final int start = text.length();

        // Resulting layout: non-breaking space, newline, spanned text, newline, non-breaking
        // space; start marks the first space, so the span covers the whole frame.
        text.append('\u00A0');
        builder.appendChar('\n');
        // length is the offset where spannedText will be appended, so appendSpans receives that
        // start position before the text is added.
        final int length = text.length();
        builder.appendSpans(length, spannedText);

        text.append(spannedText);

        ensureNewline();

        builder.appendChar('\u00A0');

        setSpan(start, new SpanWrapper(listStyles, true));

        // A separating newline is added only when another sibling follows this node.
        if (node.next != null) {
            ensureNewline();
            builder.appendChar('\n');
        }
    }

    public final void setSpan(int start, Object span) {
        SpannableTextBuilder.pushSpan(textBuilder, span, start, textBuilder.text.length());
    }

    public final void ensureNewline() {
        final SpannableTextBuilder builder = textBuilder;
        final StringBuilder text = builder.text;
        int length = text.length();
        // Empty text gets no newline, so the output never begins with a blank line.
        if (length > 0 && '\n' != text.charAt(length - 1)) {
            builder.appendChar('\n');
        }
    }
}
