/*
 * Mutable record that pairs an old and a new RecyclerView view holder with start and end x and y
 * coordinates; every field is public and unset until assigned, and toString prints all six.
 */
package com.ixvitro.fairnote;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class represents an old and a new view holder.
 */
public final class ChangeInfo {
    public int toY;
    public int toX;
    public int fromY;
    public int fromX;
    public RecyclerView.ViewHolder newHolder;
    public RecyclerView.ViewHolder oldHolder;

    @Override
    public final String toString() {
        return "ChangeInfo{"
                + "oldHolder=" + oldHolder
                + ", newHolder=" + newHolder
                + ", fromX=" + fromX
                + ", fromY=" + fromY
                + ", toX=" + toX
                + ", toY=" + toY + '}';
    }
}
