/*
 * Two shared static defaults, a connection spec and options, fixed once when the class
 * initializes.
 */
package com.ixvitro.fairnote;

public abstract class Defaults2 {
    public static final ConnectionSpec DEFAULT_SPEC;

    public static final Options DEFAULT_OPTIONS = Options.DEFAULT;

    static {
        // Read only to trigger static initialization.
        int unusedValue = SharedConstants.DEFAULT_VALUE;
        DEFAULT_SPEC = ConnectionSpec.DEFAULT;
    }
}
