/*
 * Holds the icon and name views of one context-menu row. A click on the row is passed on as the
 * adapter position to the dispatcher held by the owning ContextMenuAdapter.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView icon;
    public final TextView nameView;
    public final ContextMenuAdapter clickHost;

    public ItemViewHolder(View view, ContextMenuAdapter contextMenuAdapter) {
        super(view);
        this.icon = (ImageView) view.findViewById(ViewIds.cm_item_icon);
        this.nameView = (TextView) view.findViewById(ViewIds.cm_item_name);
        this.clickHost = contextMenuAdapter;
        // The holder listens to its own row, so a tap anywhere on the row reaches onClick.
        view.setOnClickListener(this);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The listener is read at click time, so one set after the holder was built still gets
        // clicks; while it is null, clicks are ignored.
        ActionDispatcher actionDispatcher = this.clickHost.listener;
        if (actionDispatcher == null) {
            return;
        }
        // Can pass RecyclerView.NO_POSITION (-1) while a layout is pending.
        actionDispatcher.onItemClick(getAdapterPosition());
    }
}
