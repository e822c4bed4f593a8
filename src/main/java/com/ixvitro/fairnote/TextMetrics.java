package com.ixvitro.fairnote;

/**
 * What a search highlight found in a text: lines is the number of matches, chars the number of
 * highlighted characters; start and end bound the first match (-1 when there is none).
 */
public final class TextMetrics {
    public final int lines;
    public final int chars;
    public int start = -1;
    public int end = -1;

    public TextMetrics(int lines, int chars) {
        this.lines = lines;
        this.chars = chars;
    }
}
