package com.ixvitro.fairnote;

import java.io.IOException;
import java.lang.reflect.Type;

/** Throws the standard exceptions with a message. */
public final class Checks {
    private Checks() {
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** "prefix" + type + "middle" + type's class name, e.g. for an unexpected reflective type. */
    public static void throwIllegalArgumentOf(String prefix, Type type, String middle, String typeName) {
        throw new IllegalArgumentException(prefix + type + middle + typeName);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void ioError(String message) throws IOException {
        throw new IOException(message);
    }

    public static void throwIOException(String message) throws IOException {
        throw new IOException(message);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void indexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }
}
