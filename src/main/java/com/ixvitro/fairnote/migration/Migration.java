/*
 * Base class for schema steps: subclasses implement onUpgrade, and static helpers check for
 * tables, columns and rows first. These checks let a step run again on a database it has already
 * partly changed. repairReminderNew settles a REMINDER_NEW table left by an interrupted reminder
 * rebuild.
 */
package com.ixvitro.fairnote.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

abstract public class Migration
{

	public Migration()
	{
	}

	static public boolean hasColumn(SQLiteDatabase db, String table, String column)
	{
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIdx = c.getColumnIndexOrThrow("name");
			while (c.moveToNext()) {
				if (column.equalsIgnoreCase(c.getString(nameIdx))) {
					return true;
				}
			}
		} finally {
			c.close();
		}
		return false;
	}

	private static boolean hasRows(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("SELECT 1 FROM " + table + " LIMIT 1", null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public static boolean hasTable(SQLiteDatabase db, String tableName)
	{
		// Table names are matched case-insensitively against sqlite_master.
		Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
			new String[]{tableName});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	// Resolves a leftover REMINDER_NEW table, keeping whichever table holds the data
	public static void repairReminderNew(SQLiteDatabase db) {
		if (!hasTable(db, "REMINDER_NEW")) {
			return;
		}
		if (!hasTable(db, "REMINDER")) {
			db.execSQL("ALTER TABLE REMINDER_NEW RENAME TO REMINDER");
			return;
		}
		// REMINDER_NEW is kept only when it holds rows and REMINDER is empty. If both hold rows or
		// both are empty, REMINDER is kept.
		if (!hasRows(db, "REMINDER") && hasRows(db, "REMINDER_NEW")) {
			db.execSQL("DROP TABLE REMINDER");
			db.execSQL("ALTER TABLE REMINDER_NEW RENAME TO REMINDER");
		} else {
			db.execSQL("DROP TABLE REMINDER_NEW");
		}
	}

	abstract public void onUpgrade(SQLiteDatabase db);

	public Migration(int ignored)
	{
	}
}
