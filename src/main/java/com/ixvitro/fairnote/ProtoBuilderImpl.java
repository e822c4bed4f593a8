/*
 * Builder that passes its message to MessageBuilder and adds no behavior.
 */
package com.ixvitro.fairnote;

public final class ProtoBuilderImpl extends MessageBuilder {
    public ProtoBuilderImpl(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
