/*
 * Provides a single shared serializable instance with a fixed serialVersionUID.
 */
package com.ixvitro.fairnote;

import java.io.Serializable;

public final class SerializableSingleton implements Serializable {
    public static final SerializableSingleton INSTANCE = new SerializableSingleton();
    private static final long serialVersionUID = 1L;
}
