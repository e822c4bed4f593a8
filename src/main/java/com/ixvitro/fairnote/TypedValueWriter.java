/*
 * Writes a value to a ValueSink, as a String when kind is 0 and as a Boolean for any other kind.
 */
package com.ixvitro.fairnote;

import java.io.IOException;

public final class TypedValueWriter implements ValueWriter {

    public final byte kind;

    public TypedValueWriter(final byte temp) {
        kind = temp;
    }

    @Override
    public final void write(final Object obj, final Object gen) throws IOException {

        // The casts must match kind: kind 0 with a non-String value, or another kind with a
        // non-Boolean value, throws ClassCastException.
        switch (kind) {
            default:
                ((ValueSink) gen).writeBoolean((Boolean) obj);
                break;
            case 0:
                ((ValueSink) gen).writeString((String) obj);
                break;
        }
    }
}
