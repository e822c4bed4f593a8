/*
 * Maps NoteLabel objects, each joining a note id to a label id, to and from the NOTE_LABEL table.
 * The columns are _id, then NOTE_ID and LABEL_ID, and bindValues, readEntity and readKey all use
 * that order. The DAO keeps the session it was built with and hands it to every entity passed to
 * attachEntity. The schema declares no foreign keys, so the two ids are stored exactly as given.
 */
package com.ixvitro.fairnote.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvitro.fairnote.AbstractDao;
import com.ixvitro.fairnote.DaoConfig;
import com.ixvitro.fairnote.Property;
import com.ixvitro.fairnote.model.NoteLabel;

/**
 * DAO for NOTE_LABEL rows, each linking one note to one label.
 */
public class NoteLabelDao extends AbstractDao {

	public static final String TABLENAME = "NOTE_LABEL";
	/**
	 * Kept so that attachEntity can pass it to each NoteLabel it attaches.
	 */
	private DaoSession daoSession;

	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id",
				true, "_id");
		/**
		 * Declared as primitive long, unlike the nullable Long id, to match the NOT NULL link
		 * columns.
		 */
		public static final Property NoteId = new Property(1, long.class,
				"noteId", false, "NOTE_ID");
		public static final Property LabelId = new Property(2, long.class,
				"labelId", false, "LABEL_ID");
	};

	public NoteLabelDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"NOTE_LABEL\" ("
				+
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NOTE_ID\" INTEGER NOT NULL ," + // 1: noteId
				"\"LABEL_ID\" INTEGER NOT NULL );"); // 2: labelId
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_LABEL\"";
		db.execSQL(sql);
	}

	/** Hands the entity this DAO's session, so it can resolve its label. */
	@Override
	public void attachEntity(Object entity) {
		super.attachEntity(entity);
		((NoteLabel) entity).__setDaoSession(daoSession);
	}

	public void bindValues(SQLiteStatement stmt, NoteLabel noteLabel) {
		stmt.clearBindings();
		Long id = noteLabel.getId();
		// Without an id, parameter 1 stays NULL and SQLite assigns the next row id, which
		// updateKeyAfterInsert then sets on the entity.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, noteLabel.getNoteId());
		stmt.bindLong(3, noteLabel.getLabelId());
	}

	@Override
	public void bindValues(SQLiteStatement stmt, Object noteLabel) {
		bindValues(stmt, (NoteLabel) noteLabel);
	}

	@Override
	public Object getKey(Object noteLabel) {
		return noteLabel != null ? ((NoteLabel) noteLabel).getId() : null;
	}

	@Override
	public NoteLabel readEntity(Cursor cursor, int offset) {
		// Only the id is checked for NULL, because the two link columns are NOT NULL and getLong
		// can read them directly.
		return new NoteLabel(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // noteId
				cursor.getLong(offset + 2) // labelId
		);
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		NoteLabel noteLabel = (NoteLabel) entity;
		noteLabel.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		noteLabel.setNoteId(cursor.getLong(offset + 1));
		noteLabel.setLabelId(cursor.getLong(offset + 2));
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Object updateKeyAfterInsert(Object noteLabel, long rowId) {
		((NoteLabel) noteLabel).setId(rowId);
		return rowId;
	}
}
