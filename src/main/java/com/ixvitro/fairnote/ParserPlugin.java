package com.ixvitro.fairnote;

/**
 * A markdown plugin that switches on the block rules it handles in the policy.
 */
public interface ParserPlugin extends Plugin {
    void configure(BufferPolicy policy);
}
