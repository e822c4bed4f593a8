/*
 * Immutable holder that pairs an arbitrary value with a ValueCallback2, both set once in the
 * constructor.
 */
package com.ixvitro.fairnote;

public final class ObjectPair {
    public final Object value;
    public final ValueCallback2 callback;

    public ObjectPair(Object obj, ValueCallback2 callback) {
        this.value = obj;
        this.callback = callback;
    }
}
