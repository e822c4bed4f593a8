/*
 * Holds one shared Marker built with 0, created once when the class first loads.
 */
package com.ixvitro.fairnote;

public abstract class DefaultsHolder {
    public static final Marker DEFAULT = new Marker(0);
}
