package com.ixvitro.fairnote;

import androidx.recyclerview.widget.RecyclerView;

/** Note list scrolling (NotesFragment): the add button hides while scrolling down and comes back on the way up. */
public final class NotesScrollListener extends RecyclerView.OnScrollListener {
    public final NotesFragment fragment;
    public final byte mode;

    public NotesScrollListener(NotesFragment fragment, byte mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        NotesFragment fragment = this.fragment;
        if (fragment.addNoteButton == null || NotesFragment.inSelectionMode) {
            return;
        }
        if (dy > 0) {
            fragment.addNoteButton.hide();
        } else if (dy < 0) {
            fragment.addNoteButton.show();
        }
    }
}
