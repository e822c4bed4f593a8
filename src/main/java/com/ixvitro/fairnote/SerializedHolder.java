/*
 * Serializable wrapper whose readResolve returns the object produced by its SerialResolver.
 * Deserialization therefore yields that object in place of the holder.
 */
package com.ixvitro.fairnote;

import java.io.Serializable;

public final class SerializedHolder implements Serializable {
    private static final long serialVersionUID = 0;
    public final SerialResolver delegate;

    public SerializedHolder(SerialResolver someSerial) {
        this.delegate = someSerial;
    }

    public Object readResolve() {
        return this.delegate.resolve();
    }
}
