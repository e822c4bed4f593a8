/*
 * Maps KeyValueStore objects to and from the KEY_VALUE_STORE table, whose text KEY is the primary
 * key and whose text VALUE may be null. createTable and dropTable build and remove the schema.
 * bindValues writes an entity into a prepared statement, and readEntity and readKey rebuild it
 * from cursor columns that start at a given offset. Both directions use the same column order, KEY
 * then VALUE, so statement parameter 1 and cursor column offset + 0 both hold the key.
 */
package com.ixvitro.fairnote.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixvitro.fairnote.AbstractDao;
import com.ixvitro.fairnote.DaoConfig;
import com.ixvitro.fairnote.Property;
import com.ixvitro.fairnote.model.KeyValueStore;

/**
 * DAO for KEY_VALUE_STORE rows: a text value under a unique text key.
 */
public class KeyValueStoreDao extends AbstractDao {

	public static final String TABLENAME = "KEY_VALUE_STORE";

	public static class Properties {
		public static final Property Key = new Property(0, String.class, "key",
				true, "KEY");
		public static final Property Value = new Property(1, String.class,
				"value", false, "VALUE");
	};

	public KeyValueStoreDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE "
				+ constraint
				+ "\"KEY_VALUE_STORE\" ("
				+
				"\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
				"\"VALUE\" TEXT);"); // 1: value
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY_VALUE_STORE\"";
		db.execSQL(sql);
	}

	@Override
	public void bindValues(SQLiteStatement stmt, Object entity) {
		KeyValueStore keyValue = (KeyValueStore) entity;
		// Every parameter is reset to NULL first. A reused statement whose entity has a null value
		// therefore writes NULL, not the previous entity's value.
		stmt.clearBindings();
		// Android's bindString rejects null, so an entity without a key fails here with
		// IllegalArgumentException, which matches the column's NOT NULL.
		stmt.bindString(1, keyValue.getKey());
		String value = keyValue.getValue();
		if (value != null) {
			stmt.bindString(2, value);
		}
	}

	@Override
	public Object getKey(Object entity) {
		return entity != null ? ((KeyValueStore) entity).getKey() : null;
	}

	@Override
	public KeyValueStore readEntity(Cursor cursor, int offset) {
		// With offset 3, the key is read from cursor column 3 and the value from column 4.
		return new KeyValueStore(
				cursor.getString(offset + 0), // key
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
		);
	}

	@Override
	public void readEntity(Cursor cursor, Object entity, int offset) {
		KeyValueStore keyValue = (KeyValueStore) entity;
		keyValue.setKey(cursor.getString(offset + 0));
		keyValue.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
	}

	@Override
	public String readKey(Cursor cursor, int offset) {
		return cursor.getString(offset + 0);
	}

	@Override
	public Object updateKeyAfterInsert(Object entity, long rowId) {
		// The key is the row's identity; the rowId is not part of the entity.
		return ((KeyValueStore) entity).getKey();
	}
}
