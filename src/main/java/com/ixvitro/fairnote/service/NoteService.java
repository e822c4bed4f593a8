package com.ixvitro.fairnote.service;

import com.ixvitro.fairnote.model.Note;

import java.util.List;

public interface NoteService {

    /**
     * Interface fields are implicitly public static final string constants.
     */
    String color = "color";
    String meta = "meta";
    String pinned = "pinned";
    String reminder_id = "reminder_id";
    String starred = "starred";
    String trashed = "trashed";

    /**
     * Filters notes by the trashed and encrypted flags together.
     */
    List<Note> loadAll(boolean trashed, boolean encrypted);

    List<Note> loadAllUnEncrypted();

    List<Note> getPinnedNotes();

    List<Note> getNotesWithReminder();

    List<Note> search(String query, List<Note> notes);

    Note getTitleAndContent(long noteKey);

    Note get(Long noteId);

    boolean insertOrReplace(Note note, boolean update, long[] labelKeys);

    /**
     * Bulk update notes, using transaction.
     *
     * @param notes notes to update
     * @return true if update successful, false otherwise
     */
    boolean updateNotesInTx(List<Note> notes);

    /**
     * Sets one column on one note. The overloads differ only in the value's type.
     */
    long updateColumn(String columnName, String value, long noteId);
    long updateColumn(String columnName, long value, long noteId);
    long updateColumn(String columnName, boolean value, long noteId);

    /**
     * delete notes from note table
     *
     * @param keys keys of notes
     * @return true if update successful, false otherwise
     */
    boolean deleteNotes(List<Long> keys);

    int numberOfTrashedNotes();

    int numberOfEncryptedNotes();
}
