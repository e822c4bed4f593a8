/*
 * Provides click and long-click handling for a RecyclerView's items and stores itself on the list
 * under a view tag. The constructor builds the click handlers and registers a child-attach
 * listener on the list. The two public listener fields start null and are assigned from outside.
 */
package com.ixvitro.fairnote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickSupport {
    public OnItemClickListener onItemClickListener;
    public NotesCallback onItemLongClickListener;
    public final View.OnClickListener itemClickListener;
    public final NoteLongClickListener longClickListener;
    public final RecyclerView recyclerView;

    public ItemClickSupport(RecyclerView recyclerView) {
        this.itemClickListener = new NotesClickListener(this, (byte) 3);
        this.longClickListener = new NoteLongClickListener(this);
        final ItemTouchListener touchListener = new ItemTouchListener(this);
        this.recyclerView = recyclerView;
        recyclerView.setTag(ViewIds.item_click_support, (Object)this);
        this.recyclerView.addOnChildAttachStateChangeListener(touchListener);
    }
}
