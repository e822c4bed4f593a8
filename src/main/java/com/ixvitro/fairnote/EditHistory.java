package com.ixvitro.fairnote;

import java.util.LinkedList;

/**
 * The edits recorded by UndoRedo: entries are EditHistory.Edit, and position is how many of them
 * are applied (undo steps back, redo steps forward).
 */
public final class EditHistory {
    public int position;
    public final LinkedList entries = new LinkedList<>();

    /** One replacement at start: before became after. */
    public static final class Edit {
        public final int start;
        public final CharSequence before;
        public final CharSequence after;

        public Edit(int start, CharSequence before, CharSequence after) {
            this.start = start;
            this.before = before;
            this.after = after;
        }
    }

    /** Drops the edits past position (they can't be redone after a new edit) and adds one. */
    public void add(Edit edit) {
        while (entries.size() > position) {
            entries.removeLast();
        }
        entries.add(edit);
        position++;
    }
}
