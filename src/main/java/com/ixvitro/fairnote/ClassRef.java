/*
 * Wraps a single Class reference in a final field set once at construction.
 */
package com.ixvitro.fairnote;

public final class ClassRef {
    public final Class clazz;

    public ClassRef(Class clazz) {
        this.clazz = clazz;
    }
}
