package com.ixvitro.fairnote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Part of ItemClickSupport: a tap on a row goes to the registered item-click listener with its position. */
public final class NotesClickListener implements View.OnClickListener {
    public final ItemClickSupport support;

    public NotesClickListener(ItemClickSupport support) {
        this.support = support;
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
