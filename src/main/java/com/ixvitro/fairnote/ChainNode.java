/*
 * Singly linked node; compareAndSetMarker writes the shared NONE instance as a marker.
 */
package com.ixvitro.fairnote;

public final class ChainNode {
    public static final ChainNode NONE = new ChainNode();
    public ChainNode next;

    public ChainNode() {
    }
}
