package com.ixvitro.fairnote.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvitro.fairnote.BaseDaoMaster;
import com.ixvitro.fairnote.SessionMode;

/**
 * Master of DAO (schema version 1): Holds DAO objects for each entity and
 * currently has operations to create or drop tables associated with these
 * objects.
 */
public class DaoMaster extends BaseDaoMaster {
	public DaoMaster(SQLiteDatabase db) {
		super(db);

		// Every DAO class that DaoSession looks up in daoConfigMap must be registered here first.
		registerDaoClass(NoteDao.class);
		registerDaoClass(LabelDao.class);
		registerDaoClass(NoteLabelDao.class);
		registerDaoClass(KeyValueStoreDao.class);
		registerDaoClass(ReminderDao.class);
		registerDaoClass(NoteImageDao.class);
	}

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		NoteDao.createTable(db, ifNotExists);
		LabelDao.createTable(db, ifNotExists);
		NoteLabelDao.createTable(db, ifNotExists);
		KeyValueStoreDao.createTable(db, ifNotExists);
		ReminderDao.createTable(db, ifNotExists);
		NoteImageDao.createTable(db, ifNotExists);
	}

	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		NoteDao.dropTable(db, ifExists);
		LabelDao.dropTable(db, ifExists);
		NoteLabelDao.dropTable(db, ifExists);
		KeyValueStoreDao.dropTable(db, ifExists);
		ReminderDao.dropTable(db, ifExists);
		NoteImageDao.dropTable(db, ifExists);
	}

	public static abstract class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// Schema version 1; raising it makes SQLiteOpenHelper call onUpgrade, which subclasses
			// must supply.
			super(context, name, factory, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate only runs on a new database, so no IF NOT EXISTS is needed.
			createAllTables(db, false);
		}
	}

	/**
	 * Creates a new database session upon the database connection.
	 */
	public DaoSession newSession() {
		// Each call builds a separate session with its own DAO instances.
		return new DaoSession(db, SessionMode.Session, daoConfigMap);
	}
}
