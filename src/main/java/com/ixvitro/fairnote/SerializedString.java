/*
 * Wraps a non-null string whose serialized form is just that string written with writeUTF. On
 * reading, the text lands in transientValue, and readResolve swaps in a new instance built from
 * it. Equality and hash follow the wrapped text.
 */
package com.ixvitro.fairnote;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class SerializedString implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final TextEncoding DEFAULT_ENCODING = TextEncoding.DEFAULT;

    public transient String transientValue; //transient，不被序列化
    public byte[] encodedBytes;

    public final String value;

    public SerializedString(String s) {
        if (s == null) {
            // A null argument is rejected: fail is called, and if it returns, a
            // NullPointerException is thrown.
            ErrorUtils.fail("Null String illegal for SerializedString");
            throw null;
        }
        value = s;
    }

    //for implementing java.io.Serializable
    private void readObject(ObjectInputStream stream) throws IOException {
        transientValue = stream.readUTF();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // writeUTF throws UTFDataFormatException for strings whose modified UTF-8 form exceeds
        // 65535 bytes.
        stream.writeUTF(value);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (o == null || o.getClass() != SerializedString.class) return false;
        SerializedString other = (SerializedString) o;
        return value.equals(other.value);
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    public Object readResolve() {
        return new SerializedString(this.transientValue);
    }

    @Override
    public final String toString() {
        return value;
    }
}
