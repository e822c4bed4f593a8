package com.ixvitro.fairnote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Part of ItemClickSupport: gives every row that joins the list the click and long-click
 * listeners, while a listener for that kind of click is registered.
 */
public final class ItemTouchListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final ItemClickSupport support;

    public ItemTouchListener(ItemClickSupport support) {
        this.support = support;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        if (support.onItemClickListener != null) {
            view.setOnClickListener(support.itemClickListener);
        }
        if (support.onItemLongClickListener != null) {
            view.setOnLongClickListener(support.longClickListener);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }
}
