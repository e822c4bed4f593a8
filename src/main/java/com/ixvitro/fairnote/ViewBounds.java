/*
 * Mutable holder for four int edges plus an owner reference.
 */
package com.ixvitro.fairnote;

public final class ViewBounds {
    public androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwww owner;
    public int bottom;
    public int top;
    public int left;
    public int right;

}
