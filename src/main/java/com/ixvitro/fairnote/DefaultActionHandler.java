/*
 * A MessageBuilder that adds nothing beyond wrapping the given message.
 */
package com.ixvitro.fairnote;

public final class DefaultActionHandler extends MessageBuilder {

    public DefaultActionHandler(ProtoMessage message) {
        super(message);
    }
}
