package com.ixvitro.fairnote;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Wires click and long-click handling into a RecyclerView.
 */
public final class ItemClickSupport {
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;
    public final NavigationClickListener itemClickListener;
    public final NoteLongClickListener longClickListener;
    public final RecyclerView recyclerView;

    public ItemClickSupport(RecyclerView recyclerView) {
        this.itemClickListener = new NavigationClickListener(this, (byte) 3);
        this.longClickListener = new NoteLongClickListener(this);
        final ItemTouchListener touchListener = new ItemTouchListener(this);
        this.recyclerView = recyclerView;
        // Stored in the view's tag so it can be found again from the RecyclerView.
        recyclerView.setTag(ViewIds.item_click_support, (Object)this);
        {
            ArrayList arrayList = this.recyclerView.Kkkkkkkkkkkkkkkkkkkkkkkk;
            // The list is created lazily and existing entries are kept; building this twice for
            // one view adds a second touch listener and replaces the tag.
            if (arrayList == null) {
                arrayList = new ArrayList();
                this.recyclerView.Kkkkkkkkkkkkkkkkkkkkkkkk = arrayList;
            }
            arrayList.add((Object)touchListener);
        }
    }
}
