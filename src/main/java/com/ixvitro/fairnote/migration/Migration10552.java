/*
 * Creates the note image table again with the if-not-exists flag, which leaves an existing table
 * unchanged.
 */
package com.ixvitro.fairnote.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.dao.NoteImageDao;

public class Migration10552 extends Migration {

    @Override
    public final void onUpgrade(SQLiteDatabase db)
    {
        NoteImageDao.createTable(db, true);
    }
}
