package com.ixvitro.fairnote;

import java.lang.reflect.Type;

/** Throws the standard exceptions with a message. */
public final class Checks {
    private Checks() {
    }

    /** "prefix" + type + "middle" + type's class name, e.g. for an unexpected reflective type. */
    public static void throwIllegalArgumentOf(String prefix, Type type, String middle, String typeName) {
        throw new IllegalArgumentException(prefix + type + middle + typeName);
    }
}
