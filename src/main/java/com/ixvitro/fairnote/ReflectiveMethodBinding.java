/*
 * Binds a method looked up on the given class, as MethodBinding does.
 */
package com.ixvitro.fairnote;

public final class ReflectiveMethodBinding extends MethodBinding {

    public ReflectiveMethodBinding(final Class clazz) throws NoSuchMethodException {
        super(clazz);
    }
}
