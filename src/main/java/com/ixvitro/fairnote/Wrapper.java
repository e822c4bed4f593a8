/*
 * A concrete MessageBuilder that only passes the given GeneratedMessage to the superclass
 * constructor.
 */
package com.ixvitro.fairnote;

public final class Wrapper extends MessageBuilder {
    public Wrapper(GeneratedMessage message) {
        super(message);
    }
}
