/*
 * Builder whose attach method calls copyOnWrite, then attaches a DeviceInfo to the NodeHolder
 * instance.
 */
package com.ixvitro.fairnote;

public final class DerivedNode extends MessageBuilder {


    public DerivedNode(GeneratedMessageLite message) {
        super(message);
    }

    public final void attach(DeviceInfo node) {
        copyOnWrite();
        NodeHolder.attachNode((NodeHolder) this.instance, node);
    }
}
