package com.ixvitro.fairnote;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.Callable;

/**
 * Deletes a note's reminder row and clears the note's link to it, in one transaction. Returns
 * true when both statements ran.
 */
public final class DeleteReminderTask implements Callable<Boolean> {
    public final NoteRepository repository;
    public final Long reminderId;
    public final long noteId;

    public DeleteReminderTask(NoteRepository repository, Long reminderId, long noteId) {
        this.repository = repository;
        this.reminderId = reminderId;
        this.noteId = noteId;
    }

    @Override
    public Boolean call() {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from reminder where _id = ?", new String[] {String.valueOf(reminderId)});
            db.execSQL("update note set reminder_id = null where _id = ?", new String[] {String.valueOf(noteId)});
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
