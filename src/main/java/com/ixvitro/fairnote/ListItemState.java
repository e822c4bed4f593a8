/*
 * Holds one list entry's item data together with its selection flag.
 */
package com.ixvitro.fairnote;

public final class ListItemState extends BaseItem {
    public ItemData data;
    public boolean selected;
}
