/*
 * Maps Reminder objects to and from the REMINDER table, which holds an INTEGER PRIMARY KEY _id, a
 * required time WHEN, a required text TYPE and an optional text META. The time crosses the
 * boundary as epoch milliseconds: it is bound with Date.getTime() and read back with new
 * Date(long). bindValues, readEntity and readKey share the column order id, when, type, meta.
 * updateKeyAfterInsert puts SQLite's row id into a reminder that was saved without one.
 */
package com.ixvitro.fairnote.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvitro.fairnote.AbstractDao;
import com.ixvitro.fairnote.DaoConfig;
import com.ixvitro.fairnote.Property;
import com.ixvitro.fairnote.model.Reminder;

import java.util.Date;

/**
 * DAO for REMINDER rows: when it fires, its repeat type and the repeat details (meta).
 */
public class ReminderDao extends AbstractDao {

	public static final String TABLENAME = "REMINDER";

	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public static final Property When = new Property(1, Date.class,
				"when", false, "WHEN");
		public static final Property Type = new Property(2, String.class,
				"type", false, "TYPE");
		public static final Property Meta = new Property(3, String.class,
				"meta", false, "META");
	};

	public ReminderDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Every name is double-quoted, which lets WHEN, an SQL keyword, serve as a column name.
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"REMINDER\" ("
				+
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"WHEN\" INTEGER NOT NULL ," + // 1: when
				"\"TYPE\" TEXT NOT NULL ," + // 2: type
				"\"META\" TEXT);"); // 3: meta
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMINDER\"";
		db.execSQL(sql);
	}

	public void bindValues(SQLiteStatement stmt, Reminder reminder) {
		stmt.clearBindings();
		Long id = reminder.getId();
		// A null id binds nothing, so SQLite assigns a new row id for the INTEGER PRIMARY KEY.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// For example, new Date(90000) is stored as 90000, and readEntity rebuilds an equal Date
		// from it.
		stmt.bindLong(2, reminder.getWhen().getTime());
		// The TYPE column is NOT NULL, and bindString throws IllegalArgumentException if the type
		// is null.
		stmt.bindString(3, reminder.getType());
		String meta = reminder.getMeta();
		// A null meta leaves parameter 4 NULL, and readEntity turns that NULL back into null.
		if (meta != null) {
			stmt.bindString(4, meta);
		}
	}

	@Override
	public void bindValues(SQLiteStatement stmt, Object reminder) {
		bindValues(stmt, (Reminder) reminder);
	}

	@Override
	public Object getKey(Object reminder) {
		return reminder != null ? ((Reminder) reminder).getId() : null;
	}

	/** Loads the reminder with this id, or null. */
	@Override
	public Reminder load(Object key) {
		return (Reminder) super.load(key);
	}

	@Override
	public Reminder readEntity(Cursor cursor, int offset) {
		// WHEN is NOT NULL, so it is read without an isNull check, unlike id and meta.
		return new Reminder(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				new Date(cursor.getLong(offset + 1)), // when
				cursor.getString(offset + 2), // type
				cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // meta
		);
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		Reminder reminder = (Reminder) entity;
		reminder.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		reminder.setWhen(new Date(cursor.getLong(offset + 1)));
		reminder.setType(cursor.getString(offset + 2));
		reminder.setMeta(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Object updateKeyAfterInsert(Object reminder, long rowId) {
		((Reminder) reminder).setId(rowId);
		return rowId;
	}
}
