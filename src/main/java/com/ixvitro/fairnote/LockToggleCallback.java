package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

/**
 * Asks for the notification permission before a reminder (or a status-bar pin, forPin) is set
 * from the note list; the answer arrives in NotesCallback mode 3, which goes on with this note.
 */
public final class LockToggleCallback implements Runnable {
    public final NotesFragment fragment;
    public final Note note;
    public final int position;
    public final boolean forPin;

    public LockToggleCallback(NotesFragment fragment, Note note, int position, boolean forPin) {
        this.fragment = fragment;
        this.note = note;
        this.position = position;
        this.forPin = forPin;
    }

    @Override
    public void run() {
        fragment.pendingNote = note;
        fragment.pendingPosition = position;
        fragment.permissionForPin = forPin;
        fragment.viewModel.launch("android.permission.POST_NOTIFICATIONS");
    }
}
