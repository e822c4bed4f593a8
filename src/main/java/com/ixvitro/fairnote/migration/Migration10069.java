/*
 * Rebuilds REMINDER with the columns _id, WHEN, TYPE and META by copying it into REMINDER_NEW,
 * dropping it and renaming the copy.
 */
package com.ixvitro.fairnote.migration;

import android.database.sqlite.SQLiteDatabase;

public class Migration10069 extends Migration
{

	@Override
	public final void onUpgrade(SQLiteDatabase db)
	{
		// A REMINDER_NEW left from an earlier run must be cleared first, or the CREATE below
		// fails.
		repairReminderNew(db);
		db.execSQL("CREATE TABLE \"REMINDER_NEW\" (\"_id\" INTEGER PRIMARY KEY,"
		           + "\"WHEN\" INTEGER NOT NULL,\"TYPE\" TEXT NOT NULL,"
		           + "\"META\" TEXT)");
		// Copies from DAYS when that column still exists, otherwise from META.
		String metaColumn = !hasColumn(db, "REMINDER", "DAYS") ? "META" :
		                    "DAYS";
		db.execSQL("INSERT INTO REMINDER_NEW SELECT _id, \"WHEN\", TYPE, "
		           + metaColumn + " FROM REMINDER");
		db.execSQL("DROP TABLE REMINDER");
		db.execSQL("ALTER TABLE REMINDER_NEW RENAME TO REMINDER");
	}

}
