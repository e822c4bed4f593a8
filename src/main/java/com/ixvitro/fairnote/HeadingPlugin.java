package com.ixvitro.fairnote;

/**
 * Headings of the read-only markdown view: kind 0 the "#" headings, kind 1 the underlined ones.
 */
public final class HeadingPlugin implements ParserPlugin {
    public final byte kind;

    public HeadingPlugin(byte kind) {
        this.kind = kind;
    }

    @Override
    public void configure(BufferPolicy policy) {
        if (kind == 0) {
            policy.atxHeadings = true;
        } else {
            policy.setextHeadings = true;
        }
    }
}
