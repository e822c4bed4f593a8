/*
 * RecyclerView adapter for a context-menu list. Each row is inflated from
 * custom_view_dialog_contextmenu_listitem and gets the label and icon found at the same position
 * in items and iconIds.
 */
package com.ixvitro.fairnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ContextMenuAdapter extends RecyclerView.Adapter {
    public final ArrayList items;
    /**
     * Must have at least as many entries as items, because getItemCount counts items while binding
     * indexes both arrays by the same position.
     */
    public final int[] iconIds;
    public ActionDispatcher listener;

    public ContextMenuAdapter(ArrayList items, int[] iconIds) {
        this.items = items;
        this.iconIds = iconIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_view_dialog_contextmenu_listitem, parent, false);

        // The holder receives the adapter itself, so it can reach the adapter's fields.
        return new ItemViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final ItemViewHolder vh = (ItemViewHolder) holder;


        // Each item must be a CharSequence, or this cast fails during binding.
        vh.nameView.setText((CharSequence) items.get(i));
        vh.icon.setImageResource(iconIds[i]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
