package com.ixvitro.fairnote;

import java.util.Arrays;

/**
 * Lookup table for hexadecimal digits and the dot character
 */
public abstract class HexDigitTable {

    /**
     * Special lookup value that marks a character as a dot
     */
    public static final byte DOT_MARKER = -4;
    /**
     * Indexed by character code: -1 for anything else, 0 to 15 for hex digits, DOT_MARKER for '.'.
     */
    public static final byte[] DIGIT_VALUES = new byte[256];

    static {
        //set all characters to invalid (-1)
        Arrays.fill(DIGIT_VALUES, (byte) -1);

        for (char i = '0'; i <= '9'; i++)
            DIGIT_VALUES[i] = (byte) (i - '0');
        for (char i = 'A'; i <= 'F'; i++)
            DIGIT_VALUES[i] = (byte) (10 + (i - 'A'));
        for (char i = 'a'; i <= 'f'; i++)
            DIGIT_VALUES[i] = (byte) (10 + (i - 'a'));
        // Runs exactly once, so '.' is the only character given DOT_MARKER.
        for ( char i = '.'; i <= '.'; i++)
            DIGIT_VALUES[i] = DOT_MARKER;

    }

    /**
     * Returns the numeric value of a hex character, -1 if invalid
     */
    public static int hexValue(char c) {
        // Codes of 0x80 and above return -1 without a lookup. For example, 'c' gives 12 and '.'
        // gives -4.
        return c < 0x80 ? DIGIT_VALUES[c] : -1;
    }

    /**
     * Returns charAt(index) if within bounds, else (char) 0
     */
    public static char charAtOrNull(CharSequence s, int index, int end) {
        // Callers must read '\0' as "past end", so a real NUL inside the range looks the same.
        return (index < end) ? s.charAt(index) : '\0';
    }
}
