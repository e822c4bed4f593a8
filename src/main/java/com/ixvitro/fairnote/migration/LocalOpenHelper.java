/*
 * Upgrades the SQLite schema by running one transaction that first repairs a leftover REMINDER_NEW
 * table and then runs each numbered Migration class between the old and new version, found by
 * reflection. onUpgrade hands off to the static runMigrations, so the same chain can also be
 * started directly with a database. If any step throws, none of the changes are committed.
 */
package com.ixvitro.fairnote.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.StringUtils;
import com.ixvitro.fairnote.dao.DaoMaster;

import java.util.UUID;

public class LocalOpenHelper extends DaoMaster.OpenHelper
{

	public LocalOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
	{
		super(context, name, factory);
	}

	public static void runMigrations(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// A short random tag groups the log lines of one upgrade run.
		final String NONCE = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 5);
		CollectionUtils.logAsync(StringUtils.buildTag("CHECK ", NONCE, "_1"),"Migrating from: " + oldVersion + " to " + newVersion);
		int count=1;
		// setTransactionSuccessful is reached only if the repair and every migration finish, so on
		// any exception endTransaction rolls all of them back.
		db.beginTransaction();
		try {
			Migration.repairReminderNew(db);
			// Each version may have a MigrationNNNNN class; versions without one are skipped
			for (int v = oldVersion + 1; v <= newVersion; v++) {
				Migration mi;
				try {
					// Example: upgrading from 10047 to 10050 tries Migration10048, Migration10049
					// and Migration10050 in ascending order, and runs only the classes that exist.
					Class<?> clazz = Class.forName("com.ixvitro.fairnote.migration.Migration" + v);
					mi = (Migration) clazz.getDeclaredConstructor().newInstance();
				} catch (ClassNotFoundException e) {
					continue;
				} catch (Exception e) {
					// A class that exists but cannot be built, for example one without a
					// no-argument constructor, stops the upgrade instead of being skipped.
					throw new IllegalStateException("Could not load migration " + v, e);
				}
				try {
					mi.onUpgrade(db);
					count++;
					CollectionUtils.logAsync("CHECK " + NONCE + "_" + count,"Migrated to " + v);
				} catch (Exception e) {
					CollectionUtils.stackTraceToString(e);
					CollectionUtils.logAsync("CHECK " + NONCE + "_" + (count+1) ,"Failed migration: " + CollectionUtils.stackTraceToString(e));
					// Rethrowing skips setTransactionSuccessful, so earlier migrations in this run
					// are undone too.
					throw new IllegalStateException("Migration " + v + " failed", e);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		runMigrations(db, oldVersion, newVersion);
	}

	public LocalOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory);
	}

}
