package com.ixvitro.fairnote;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Kind 0 deletes the notes whose ids are listed, with their label links, images and reminders,
 * in one transaction. The repository form deletes one label and its note links; its caller
 * already runs it inside a transaction. Both return true when every statement ran.
 */
public final class TransactionCall implements Callable<Boolean> {

    public final byte kind;
    public final ArrayList noteIds;
    public final Long labelId;

    public TransactionCall(ArrayList noteIds, byte kind) {
        this.kind = kind;
        this.noteIds = noteIds;
        this.labelId = null;
    }

    public TransactionCall(NoteRepository repository, Long labelId) {
        this.kind = 1;
        this.noteIds = null;
        this.labelId = labelId;
    }

    @Override
    public Boolean call() throws Exception {
        final SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        if (kind != 0) {
            String[] args = new String[] {String.valueOf(labelId)};
            db.execSQL("delete from note_label where label_id = ?", args);
            db.execSQL("delete from label where _id = ?", args);
            return true;
        }
        return LocalApplication.instance.daoSession.callInTx(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object id : noteIds) {
                    String[] args = new String[] {String.valueOf(id)};
                    db.execSQL("delete from reminder where _id = (select reminder_id from note where _id = ?)", args);
                    db.execSQL("delete from note_label where note_id = ?", args);
                    db.execSQL("delete from NOTE_IMAGE where note_id = ?", args);
                    db.execSQL("delete from note where _id = ?", args);
                }
                return true;
            }
        });
    }
}
