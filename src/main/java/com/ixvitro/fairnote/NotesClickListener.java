package com.ixvitro.fairnote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Part of ItemClickSupport (kind 3): a tap on a row goes to the registered item-click listener with its position. */
public final class NotesClickListener implements View.OnClickListener {
    public final ItemClickSupport support;
    public final byte kind;

    public NotesClickListener(ItemClickSupport support, byte kind) {
        this.support = support;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        OnItemClickListener listener = support.onItemClickListener;
        if (listener != null) {
            RecyclerView.ViewHolder holder = support.recyclerView.getChildViewHolder(view);
            listener.onItemClicked(support.recyclerView, holder.getAdapterPosition(), view);
        }
    }
}
