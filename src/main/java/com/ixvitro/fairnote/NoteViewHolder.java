/*
 * Only passes itemView to RecyclerView.ViewHolder; the public view fields stay null until other
 * code assigns them, and nothing here checks that they are set.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apmem.tools.layouts.FlowLayout;

/** One row of the note list; NoteListAdapter fills the views once, when the row is created. */
public final class NoteViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView dateView;
    public TextView contentView;
    public TextView titleView;
    public FlowLayout labelsLayout;
    public ImageView imageView;
    public TextView imagesCountView;
    public View noteColorView;
    public View containerView;
    public View containerInnerView;
    public ImageView starredIcon;
    public ImageView notificationIcon;
    public ImageView topPinnedIcon;
    public TextView dateCreatedModifiedView;
    public ImageView selectIcon;
    public EditText titleEdit;
    public EditText contentEdit;

    /**
     * Sets none of the fields above, so each one is still null right after construction; anything
     * that reads a view field must run after the row's views have been assigned.
     */
    public NoteViewHolder(View itemView) {
        super(itemView);
    }
}
