/*
 * Sets DEFAULT_FLAGS to zero once, when the class initializes, and fetches its class loader
 * without using the result.
 */
package com.ixvitro.fairnote;

public abstract class Defaults {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        Defaults.class.getClassLoader();
    }
}
