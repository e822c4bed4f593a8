package com.ixvitro.fairnote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Told by ItemClickSupport which row of its RecyclerView was tapped. */
public interface OnItemClickListener {
    void onItemClicked(RecyclerView recyclerView, int position, View view);
}
