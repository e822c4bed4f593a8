package com.ixvitro.fairnote;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of {@link SettingsCategoryAdapter} (layout settings_list_item_category): the whole row is the
 * clickable container.
 */
public final class CategoryViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final TextView title;
    public final TextView subtitle;
    public final ImageView icon;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        container = itemView;
        title = itemView.findViewById(ViewIds.title);
        subtitle = itemView.findViewById(ViewIds.desc);
        icon = itemView.findViewById(ViewIds.icon);
    }
}
