package com.ixvitro.fairnote;

/**
 * Which block rules the markdown renderer applies, as the plugins configure them. kind is kept
 * from the caller (12: the read-only note view).
 */
public final class BufferPolicy {
    public final byte kind;
    /** "# Title" lines, levels 1 to 6. */
    public boolean atxHeadings;
    /** A line underlined with === (level 1) or --- (level 2). */
    public boolean setextHeadings;
    /** "> quoted" lines. */
    public boolean blockQuotes;

    public BufferPolicy(byte kind) {
        this.kind = kind;
    }
}
