package com.ixvitro.fairnote;

/**
 * Block quotes ("> ") of the read-only markdown view.
 */
public final class QuotePlugin implements ParserPlugin {
    @Override
    public void configure(BufferPolicy policy) {
        policy.blockQuotes = true;
    }
}
