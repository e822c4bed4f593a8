/*
 * Maps NoteImage objects, each holding a note id, a MIME type and a byte array, to rows of the
 * NOTE_IMAGE table. It uses the same scheme as NoteDao: a property's ordinal equals its column
 * position and cursor offset, and its statement parameter is the ordinal plus one. createTable
 * also builds an index on NOTE_ID, and each Object overload casts and delegates to its typed
 * method.
 */
package com.ixvitro.fairnote.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvitro.fairnote.AbstractDao;
import com.ixvitro.fairnote.DaoConfig;
import com.ixvitro.fairnote.Property;
import com.ixvitro.fairnote.model.NoteImage;

public class NoteImageDao extends AbstractDao {

	public static final String TABLENAME = "NOTE_IMAGE";

	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public static final Property NoteId = new Property(1, long.class,
				"noteId", false, "NOTE_ID");
		public static final Property MimeType = new Property(2, String.class,
				"mimeType", false, "MIME_TYPE");
		public static final Property Blob = new Property(3, byte[].class,
				"blob", false, "BLOB");
	};

	public NoteImageDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"NOTE_IMAGE\" ("
				+
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"NOTE_ID\" INTEGER NOT NULL ," + // 1: noteId
				"\"MIME_TYPE\" TEXT NOT NULL ," + // 2: mimeType
				"\"BLOB\" BLOB NOT NULL );"); // 3: blob
		// The index on NOTE_ID lets queries for one note's images avoid a full table scan. It
		// reuses the IF NOT EXISTS choice, so a repeated create with ifNotExists does not fail on
		// the index either.
		db.execSQL("CREATE INDEX " + constraint
				+ "IDX_NOTE_IMAGE_NOTE_ID ON NOTE_IMAGE (\"NOTE_ID\");");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Only the table is named; SQLite drops IDX_NOTE_IMAGE_NOTE_ID together with it.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "\"NOTE_IMAGE\"";
		db.execSQL(sql);
	}

	public void bindValues(SQLiteStatement stmt, NoteImage image) {
		// Every column except the id is NOT NULL. The id is left unbound when null so the insert
		// gets a new row id, while mimeType and blob must be non-null.
		stmt.clearBindings();

		Long id = image.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, image.getNoteId());
		stmt.bindString(3, image.getMimeType());
		stmt.bindBlob(4, image.getBlob());
	}

	@Override
	public void bindValues(SQLiteStatement stmt, Object image) {
		bindValues(stmt, (NoteImage) image);
	}

	public Long getKey(NoteImage image) {
		if (image != null) {
			return image.getId();
		} else {
			return null;
		}
	}

	@Override
	public Object getKey(Object image) {
		return getKey((NoteImage) image);
	}

	@Override
	public NoteImage readEntity(Cursor cursor, int offset) {
		// With offset 0 the blob is read from column 3, and the whole byte array is loaded into
		// memory for each row read.
		NoteImage image = new NoteImage(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // noteId
				cursor.getString(offset + 2), // mimeType
				cursor.getBlob(offset + 3) // blob
		);
		return image;
	}

	public void readEntity(Cursor cursor, NoteImage image, int offset) {
		image.setId(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		image.setNoteId(cursor.getLong(offset + 1));
		image.setMimeType(cursor.getString(offset + 2));
		image.setBlob(cursor.getBlob(offset + 3));
	}

	@Override
	public void readEntity(Cursor cursor, Object image, int offset) {
		readEntity(cursor, (NoteImage) image, offset);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * Stores the row id from the insert as the image id and returns it.
	 */
	public Long updateKeyAfterInsert(NoteImage image, long rowId) {
		image.setId(rowId);
		return rowId;
	}

	@Override
	public Object updateKeyAfterInsert(Object image, long rowId) {
		return updateKeyAfterInsert((NoteImage) image, rowId);
	}

}
