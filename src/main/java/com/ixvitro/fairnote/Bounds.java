/*
 * Mutable holder of four int edges, each zero until a caller assigns it.
 */
package com.ixvitro.fairnote;

public final class Bounds {
    public int top;
    public int left;
    public int bottom;
    public int right;
}
