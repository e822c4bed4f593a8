/*
 * Wraps a ProtoMessage by passing it straight to the MessageBuilder constructor.
 */
package com.ixvitro.fairnote;

public final class SimpleWrapper extends MessageBuilder
{
    public SimpleWrapper(ProtoMessage messageLite) {
        super(messageLite);
    }
}
