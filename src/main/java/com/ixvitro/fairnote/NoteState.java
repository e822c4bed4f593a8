/*
 * Pairs an item, either a Note or a floating action button, with a list position and a checked
 * flag.
 */
package com.ixvitro.fairnote;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvitro.fairnote.model.Note;

public final class NoteState {

    public final Object item;
    public boolean checked = false;
    public int position = 0;

    /**
     * Leaves checked false and position 0, their field defaults.
     */
    public NoteState(FloatingActionButton mFabStartDrawing) {
        item = mFabStartDrawing;
    }

    public NoteState(Note item, int position, boolean checked) {
        this.item = item;
        this.position = position;
        this.checked = checked;
    }

}
