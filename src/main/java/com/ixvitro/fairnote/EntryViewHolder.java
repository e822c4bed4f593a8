/*
 * RecyclerView row holder whose constructor only passes the root view up; callers assign the text,
 * thumbnail and divider views afterwards.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class EntryViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public TextView summaryText;
    public TextView dateText;
    public View thumbnail;
    public View divider;

    public EntryViewHolder(View view) {
        super(view);
    }
}
