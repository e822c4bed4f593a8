package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

/**
 * Mode 0 refreshes notes on the calling thread and hands the label write to a mode-1 task. Any
 * other mode writes the labels.
 */
public final class NoteSaveTask implements Runnable {

    public NoteSaveTask(NotesFragment mainFragment, Note note, byte mode) {
        this.mode = mode;
        owner = mainFragment;
        this.note = note;
    }


    @Override
    public final void run() {
        byte currentMode = this.mode;
        Note target = this.note;
        NotesFragment fragment = this.owner;
        switch(currentMode) {
            case 0:
                fragment.mainActivity.refreshNotes();
                // Store the labels on a background thread.
                (new Thread((Runnable)(new NoteSaveTask(fragment, target, (byte)1)))).start();
                break;
            default: {
                NoteCache cache = AppServices.INSTANCE.getCache();
                // A null cache fails here, since the static updateLabels call would not
                // dereference it.
                cache.getClass();
                // labelIds is read when the task runs, not when it was created.
                NoteCache.updateLabels(target.getId(), fragment.labelIds);
            }
        }

    }

    public final byte mode;
    public final Note note;
    public final NotesFragment owner;
}
