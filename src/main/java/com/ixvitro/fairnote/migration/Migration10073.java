/*
 * Adds a CHECKLIST flag column defaulting to 0 and a META text column to NOTE. Each is added only
 * when absent, so a rerun does not fail on a duplicate column.
 */
package com.ixvitro.fairnote.migration;

import android.database.sqlite.SQLiteDatabase;

public class Migration10073 extends Migration
{
    @Override
    public final void onUpgrade(SQLiteDatabase db)
    {

        if (!hasColumn(db, "NOTE", "CHECKLIST")) {
            db.execSQL("ALTER TABLE NOTE ADD CHECKLIST INTEGER DEFAULT 0");
        }

        if (!hasColumn(db, "NOTE", "META")) {
            db.execSQL("ALTER TABLE NOTE ADD META TEXT");
        }
    }
}
