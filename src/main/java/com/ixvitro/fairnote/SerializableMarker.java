/*
 * An empty serializable class with a fixed serialVersionUID of 1.
 */
package com.ixvitro.fairnote;

import java.io.Serializable;

public final class SerializableMarker implements Serializable {
    private static final long serialVersionUID = 1;
}
