/*
 * Creates the reminder table and adds a REMINDER_ID column to NOTE, adding the column only when it
 * is missing.
 */
package com.ixvitro.fairnote.migration;

import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.dao.ReminderDao;

public class Migration10002 extends Migration
{
	@Override
	public final void onUpgrade(SQLiteDatabase db)
	{
		ReminderDao.createTable(db, true);
		if (!hasColumn(db, "NOTE", "REMINDER_ID")) {
			db.execSQL("ALTER TABLE 'NOTE' ADD 'REMINDER_ID' INTEGER");
		}
	}
}
