package com.ixvitro.fairnote;

import java.util.Date;

/**
 * An in-memory draft of a note's text, kept with the master-password hash under which it was
 * made, so that only the same note in the same key state restores it.
 */
public final class NoteBackup {
    public final long noteId;
    public final Object title;
    public final Object content;
    public final Object savedAt;
    public final Object keyHash;

    public NoteBackup(long noteId, String title, String content, Date savedAt, String keyHash) {
        this.noteId = noteId;
        this.title = title;
        this.content = content;
        this.savedAt = savedAt;
        this.keyHash = keyHash;
    }
}
