/*
 * Creates the note image table, passing greenDAO's if-not-exists flag, so it works on a database
 * that already has the table.
 */
package com.ixvitro.fairnote.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.dao.NoteImageDao;

public class Migration10547 extends Migration {
    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        NoteImageDao.createTable(db, true);
    }
}
