/*
 * Maps Note objects to rows of the NOTE table. The Properties list fixes each field's ordinal,
 * which is also its column position in createTable and its cursor offset when reading, and is one
 * less than its statement parameter index when binding. Writes go through bindValues, reads
 * through the two readEntity forms, and after an insert updateKeyAfterInsert copies the new row id
 * into the entity. Each Object overload only casts and delegates to the typed method, so passing
 * another type throws ClassCastException. Booleans are stored as 0/1 integers and dates as epoch
 * milliseconds.
 */
package com.ixvitro.fairnote.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvitro.fairnote.AbstractDao;
import com.ixvitro.fairnote.DaoConfig;
import com.ixvitro.fairnote.Property;
import com.ixvitro.fairnote.model.Note;

import java.util.Date;

public class NoteDao extends AbstractDao {
	public static final String TABLENAME = "NOTE";
	/**
	 * Kept so attachEntity can hand this session to each Note it attaches.
	 */
	private DaoSession daoSession;

	/**
	 * Ordinals 0 to 15 must stay in step with the column order in createTable, the parameter
	 * indices in bindValues and the offsets in readEntity. For example, Title is ordinal 7, column
	 * 7, cursor offset + 7 and statement parameter 8.
	 */
	public static class Properties {
		public static final Property Id = new Property(0, Long.class, "id",
				true, "_id");
		public static final Property CreatedOn = new Property(1, Date.class,
				"createdOn", false, "CREATED_ON");
		public static final Property Uuid = new Property(2, String.class,
				"uuid", false, "UUID");
		public static final Property Encrypted = new Property(3,
				boolean.class, "encrypted", false, "ENCRYPTED");
		public static final Property Starred = new Property(4,
				boolean.class, "starred", false, "STARRED");
		public static final Property Archived = new Property(5,
				boolean.class, "archived", false, "ARCHIVED");
		public static final Property Trashed = new Property(6,
				boolean.class, "trashed", false, "TRASHED");
		public static final Property Title = new Property(7, String.class,
				"title", false, "TITLE");
		public static final Property Content = new Property(8, String.class,
				"content", false, "CONTENT");
		public static final Property Color = new Property(9, String.class,
				"color", false, "COLOR");
		public static final Property ModifiedOn = new Property(10,
				Date.class, "modifiedOn", false, "MODIFIED_ON");
		public static final Property ReminderId = new Property(11, Long.class, "reminderId", false, "REMINDER_ID");
		public static final Property Pinned = new Property(12, boolean.class, "pinned", false, "PINNED");
		public static final Property Checklist = new Property(13, boolean.class, "checklist", false, "CHECKLIST");
		public static final Property Meta = new Property(14, String.class, "meta", false, "META");
		public static final Property TopPinRank = new Property(15, Integer.class, "topPinRank", false, "TOP_PIN_RANK");
	};

	public NoteDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS "NOTE" (...), so
		// running it against an existing table does nothing instead of failing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"NOTE\" ("
				+
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"CREATED_ON\" INTEGER NOT NULL ," + // 1: createdOn
				"\"UUID\" TEXT NOT NULL UNIQUE ," + // 2: uuid
				"\"ENCRYPTED\" INTEGER NOT NULL ," + // 3: encrypted
				"\"STARRED\" INTEGER NOT NULL ," + // 4: starred
				"\"ARCHIVED\" INTEGER NOT NULL ," + // 5: archived
				"\"TRASHED\" INTEGER NOT NULL ," + // 6: trashed
				"\"TITLE\" TEXT," + // 7: title
				"\"CONTENT\" TEXT," + // 8: content
				"\"COLOR\" TEXT," + // 9: color
				"\"MODIFIED_ON\" INTEGER," + // 10: modifiedOn
				"\"REMINDER_ID\" INTEGER," + // 11: reminderId
				"\"PINNED\" INTEGER NOT NULL ," + // 12: pinned
				"\"CHECKLIST\" INTEGER NOT NULL ," + // 13: checklist
				"\"META\" TEXT," + // 14: meta
				"\"TOP_PIN_RANK\" INTEGER);"); // 15: topPinRank
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE\"";
		db.execSQL(sql);
	}

	public void attachEntity(Note entity) {
		super.attachEntity(entity);
		// The entity receives this DAO's session after the base attach step.
		entity.__setDaoSession(daoSession);
	}

	@Override
	public void attachEntity(Object entity) {
		attachEntity((Note) entity);
	}

	public void bindValues(SQLiteStatement stmt, Note entity) {
		// Clearing first leaves every parameter NULL. A field skipped below because it is null is
		// therefore stored as NULL, rather than keeping a value bound for the previous entity on a
		// reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		// A null id leaves parameter 1 NULL, so SQLite assigns a new row id on insert, since _id
		// is an INTEGER PRIMARY KEY.
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// createdOn and uuid are bound without null checks, matching their NOT NULL columns. A
		// null createdOn throws here, and a uuid already in the table breaks the UNIQUE constraint
		// when the statement runs.
		stmt.bindLong(2, entity.getCreatedOn().getTime());
		stmt.bindString(3, entity.getUuid());
		// Booleans become 1 or 0; readEntity turns any non-zero value back into true.
		stmt.bindLong(4, entity.getEncrypted() ? 1l : 0l);
		stmt.bindLong(5, entity.getStarred() ? 1l : 0l);
		stmt.bindLong(6, entity.getArchived() ? 1l : 0l);
		stmt.bindLong(7, entity.getTrashed() ? 1l : 0l);

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(8, title);
		}
		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(9, content);
		}
		String color = entity.getColor();
		if (color != null) {
			stmt.bindString(10, color);
		}
		Date modifiedOn = entity.getModifiedOn();
		if (modifiedOn != null) {
			// Dates are stored as milliseconds since the epoch, so a Date one second after the
			// epoch is stored as 1000.
			stmt.bindLong(11, modifiedOn.getTime());
		}

		Long reminderId = entity.getReminderId();
		if (reminderId != null) {
			stmt.bindLong(12, reminderId);
		}

		stmt.bindLong(13, entity.getPinned() ? 1l : 0l);
		stmt.bindLong(14, entity.getChecklist() ? 1l : 0l);

		String meta = entity.getMeta();
		if (meta != null) {
			stmt.bindString(15, meta);
		}
		Integer topPinRank = entity.getTopPinRank();
		if (topPinRank != null) {
			// The Integer rank widens to a long for binding and is read back with getInt.
			stmt.bindLong(16, topPinRank);
		}
	}

	@Override
	public void bindValues(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (Note) entity);
	}

	public Long getKey(Note entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public Object getKey(Object entity) {
		return getKey((Note) entity);
	}

	@Override
	public Note readEntity(Cursor cursor, int offset) {
		// offset is the index of the id column in the cursor row, so the Note columns may follow
		// others in a wider row. With offset 16, title is read from column 23.
		Note entity = new Note(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				new Date(cursor.getLong(offset + 1)), // createdOn
				cursor.getString(offset + 2), // uuid
				cursor.getShort(offset + 3) != 0, // encrypted
				cursor.getShort(offset + 4) != 0, // starred
				cursor.getShort(offset + 5) != 0, // archived
				cursor.getShort(offset + 6) != 0, // trashed
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // color
				cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // modifiedOn
				cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // reminderId
				cursor.getShort(offset + 12) != 0, // pinned
				cursor.getShort(offset + 13) != 0, // checklist
				cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // meta
				cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // topPinRank
		);
		return entity;
	}

	/**
	 * Overwrites every field of an existing Note from the row, using the same offsets and null
	 * handling as the constructor form above.
	 */
	public void readEntity(Cursor cursor, Note entity, int offset) {
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setCreatedOn(new Date(cursor.getLong(offset + 1)));
		entity.setUuid(cursor.getString(offset + 2));
		entity.setEncrypted(cursor.getShort(offset + 3) != 0);
		entity.setStarred(cursor.getShort(offset + 4) != 0);
		entity.setArchived(cursor.getShort(offset + 5) != 0);		
		entity.setTrashed(cursor.getShort(offset + 6) != 0);
		
		entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setColor(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setModifiedOn(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
		
		entity.setReminderId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
		
		entity.setPinned(cursor.getShort(offset + 12) != 0);
		entity.setChecklist(cursor.getShort(offset + 13) != 0);
		
		entity.setMeta(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setTopPinRank(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		readEntity(cursor, (Note) entity, offset);
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/**
	 * Writes the row id returned by the insert into the entity and returns it. Because _id is an
	 * INTEGER PRIMARY KEY, it holds the same value as the rowid.
	 */
	public Long updateKeyAfterInsert(Note entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Object updateKeyAfterInsert(Object entity, long rowId) {
		return updateKeyAfterInsert((Note) entity, rowId);
	}
}
