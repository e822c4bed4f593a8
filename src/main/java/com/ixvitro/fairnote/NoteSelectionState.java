/*
 * Holds the context of one note's selection in a notes list: the note loaded by id, its list
 * position, the item lists, the host fragment, the recycler view, and display flags and texts.
 * Most fields are fixed at construction, while actionMode, selectedItems, isSelecting and callback
 * stay mutable for later steps to set.
 */
package com.ixvitro.fairnote;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.List;

public final class NoteSelectionState {
    public final Note note;
    public final String name;
    public final List items;
    public final List allItems;
    public final NotesFragment host;
    public final RecyclerView recyclerView;
    public final int position;
    public final boolean enabled;
    public NoteRecord actionMode = null;
    public final boolean multiSelect;
    public ArrayList selectedItems = null;
    public final FragmentActivity activity;
    public boolean isSelecting;
    public final boolean pinned;
    public final String title;
    public final String subtitle;
    public AppDialog callback;

    public NoteSelectionState(long noteId, String name, FragmentActivity activity, NotesFragment host, List items, List allItems, RecyclerView recyclerView, int position, boolean enabled, boolean multiSelect, boolean pinned, String title, String subtitle, AppDialog callback) {
        this.activity = activity;
        this.host = host;
        this.items = items;
        this.allItems = allItems;
        this.recyclerView = recyclerView;
        this.position = position;        this.enabled = enabled;
        this.multiSelect = multiSelect;
        this.pinned = pinned;        this.title = title;        this.subtitle = subtitle;        this.name = name;
        // The note is looked up synchronously from the repository while constructing, on whatever
        // thread builds this; only the loaded note is kept, not the id.
        this.note = AppServices.INSTANCE.getNoteRepository().getNoteWithImageCount(noteId);
    }
}
