/*
 * Carries one note's id, title, body, file path, folder, modification date and tag, each set once
 * by the constructor. The attachments list is a separate mutable field that the constructor leaves
 * null.
 */
package com.ixvitro.fairnote;

import java.util.ArrayList;
import java.util.Date;

public final class NoteRecord {
    public final String body;
    public final String filePath;
    public final String folder;
    public final long noteId;
    public final Date modified;
    public final String title;
    public final String tag;

    public ArrayList attachments;

    public NoteRecord(long noteId, String title, String body, String filePath, String folder, Date modified, String tag) {
        this.noteId = noteId;
        this.title = title;
        this.body = body;
        this.filePath = filePath;
        this.folder = folder;
        this.modified = modified;
        this.tag = tag;
    }

}
