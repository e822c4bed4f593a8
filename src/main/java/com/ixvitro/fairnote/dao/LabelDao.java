/*
 * Maps Label objects to and from the LABEL table, which has _id as an INTEGER PRIMARY KEY and a
 * required NAME. The typed bindValues does the binding, and the Object overload only casts to it.
 * readEntity and readKey read cursor columns from an offset in the same order, id then name. After
 * an insert, updateKeyAfterInsert copies SQLite's row id into the label, so a label saved without
 * an id gets one.
 */
package com.ixvitro.fairnote.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvitro.fairnote.AbstractDao;
import com.ixvitro.fairnote.DaoConfig;
import com.ixvitro.fairnote.Property;
import com.ixvitro.fairnote.model.Label;

/**
 * DAO for LABEL rows: a label's id and name.
 */
public class LabelDao extends AbstractDao {

	public static final String TABLENAME = "LABEL";

	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public static final Property Name = new Property(1, String.class,
				"name", false, "NAME");
	};

	public LabelDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"LABEL\" ("
				+
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NAME\" TEXT NOT NULL );"); // 1: name
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LABEL\"";
		db.execSQL(sql);
	}

	public void bindValues(SQLiteStatement stmt, Label label) {
		stmt.clearBindings();
		Long id = label.getId();
		// A null id leaves parameter 1 NULL, and SQLite then gives the INTEGER PRIMARY KEY a new
		// row id, which updateKeyAfterInsert stores back.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// bindString throws IllegalArgumentException for a null name, so the NOT NULL column is
		// never reached with null.
		stmt.bindString(2, label.getName());
	}

	@Override
	public void bindValues(SQLiteStatement stmt, Object label) {
		bindValues(stmt, (Label) label);
	}

	@Override
	public Object getKey(Object label) {
		return label != null ? ((Label) label).getId() : null;
	}

	/** Loads the label with this id, or null. */
	@Override
	public Label load(Object key) {
		return (Label) super.load(key);
	}

	@Override
	public Label readEntity(Cursor cursor, int offset) {
		// The id is checked for NULL so that a missing id stays null instead of being read as a
		// number.
		return new Label(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getString(offset + 1) // name
		);
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		Label label = (Label) entity;
		label.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		label.setName(cursor.getString(offset + 1));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Object updateKeyAfterInsert(Object label, long rowId) {
		// The insert rowId is the INTEGER PRIMARY KEY _id.
		((Label) label).setId(rowId);
		return rowId;
	}
}
