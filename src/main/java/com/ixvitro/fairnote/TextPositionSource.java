/*
 * Abstracts a text source: first and last characters, length, span moving and position comparison.
 */
package com.ixvitro.fairnote;

public interface TextPositionSource {

    char firstChar();

    char lastChar();

    int length();

    void moveSpan(SpanPosition spanPosition, SpanPosition spanPosition2, int i);

    int compare(TextPosition x, TextPosition textPosition2);
}
