/*
 * Static helpers that run SQL against two SQLite databases: the restore database file at
 * LocalApplication's restore path, which they open and close themselves, and the app's DaoSession
 * database. getVersionCode and isRestoreDBValid read the restore file. The three remove methods
 * clean the DaoSession database, and each follows one pattern: query ids, join them with commas,
 * then run a single DELETE ... IN statement. tableExists works on whatever open database the
 * caller passes. Each method catches exceptions itself, passes them to Util.getStackTrace, and
 * returns a default instead of throwing.
 */
package com.ixvitro.fairnote.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvitro.fairnote.LocalApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBUtil {

    /**
     * Returns the integer stored under key "VC" in key_value_store of the restore database. It
     * returns 0 when the row is missing, the value is blank or not a number, or the database
     * cannot be opened. Each call opens its own connection with flags 0 (read-write) and closes it
     * again.
     */
    public static int getVersionCode() {
        int vc = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String key = "VC";
            LocalApplication localApplication = LocalApplication.getInstance();
            db = SQLiteDatabase.openDatabase(localApplication.getRestoreDbPath(), null, 0);
            // The key is a fixed literal, so this always reads the same row; only the first
            // matching row is used.
            String sql = "SELECT value FROM key_value_store WHERE \"key\"='" + key + "'";
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                String value = cursor.getString(0);
                if (Util.isNotBlank(value)) {
                    // A value such as "12a" makes parseInt throw NumberFormatException, which
                    // lands in the catch and leaves vc at 0.
                    vc = Integer.parseInt(value);
                }
            }
        } catch (Exception e) {
            Util.getStackTrace(e);
        } finally {
            // The cursor is closed before the database in finally, so both are released even when
            // the query or the parse fails. Either can still be null if openDatabase or rawQuery
            // threw.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return vc;
    }

    /**
     * True only when the restore database has tables named note, label and note_label. Extra
     * tables don't matter, and any failure to open or query the file gives false.
     */
    public static boolean isRestoreDBValid() {

        try
        {
            LocalApplication localApplication = LocalApplication.getInstance();
            SQLiteDatabase db = SQLiteDatabase.openDatabase(localApplication.getRestoreDbPath(), null, 0);
            String sql = "SELECT name FROM sqlite_master WHERE type='table'";
            Cursor cursor = db.rawQuery(sql, null);
            ArrayList<String> list = new ArrayList();
            ArrayList<String> checks = new ArrayList<>(Arrays.asList("note", "label", "note_label"));
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Names are lowercased, so a table called "Note" or "NOTE" still satisfies the
                    // check.
                    list.add(cursor.getString(0).toLowerCase());
                    cursor.moveToNext();
                }
            }
            cursor.close();
            db.close();

            // For example, tables [note, label, android_metadata] lack note_label and give false.
            if (list.containsAll(checks))
                return true;
        } catch (Exception e) {
            Util.getStackTrace(e);
        }
        return false;

    }

    /**
     * For each (note_id, label_id) pair in note_label, keeps the first row the cursor returns and
     * deletes the others in one statement on the DaoSession database.
     */
    public static void removeDuplicateLabel() {

          try {
            LocalApplication localApplication = LocalApplication.getInstance();
            String sql = "select _id, note_id, label_id from note_label";
            Cursor cursor = localApplication.getDaoSession().getDatabase().rawQuery(sql, null);

            Map<String, List<Long>> map = new HashMap<>();
            if (cursor.moveToFirst()) {
                do {
                    long _id = cursor.getLong(0);
                    long note_id = cursor.getLong(1);
                    long label_id = cursor.getLong(2);
                    // The underscore keeps pairs apart: note 5 with label 19 gives "5_19", while
                    // note 51 with label 9 gives "51_9".
                    String key = note_id + "_" + label_id;
                    List<Long> list = map.get(key);
                    if (null == list) {
                        list = new ArrayList<>();
                    }
                    list.add(_id);
                    // Putting the list back is only needed when it was just created; for an
                    // existing key it stores the same list again.
                    map.put(key, list);
                } while (cursor.moveToNext());
            }
            cursor.close();

            ArrayList<Long> idList = new ArrayList<>();
            Collection<List<Long>> values = map.values();
            if (map.size() > 0) {
                for (List<Long> list : values) {
                    if (Util.isNotEmpty(list)) {
                        if (list.size() > 1) {
                            // Index 0 is skipped so one row per pair survives: ids [1,2,3] under
                            // key "5_9" queue 2 and 3 for deletion.
                            for (int i = 0; i < list.size(); i++) {
                                if (i > 0) {
                                    idList.add(list.get(i));
                                }
                            }
                        }
                    }
                }
            }

            if (Util.isNotEmpty(idList)) {
                StringBuilder sb = new StringBuilder();
                // idx counts from 1, and a comma follows every id but the last, so [2,3] becomes
                // "2,3".
                int idx = 1;
                for (Long id : idList) {
                    sb.append(id);
                    if (idx != idList.size()) {
                        sb.append(",");
                    }
                    idx++;
                }

                // All duplicate ids go into a single IN clause; the guard above means no statement
                // runs when there are none.
                sql = "delete from note_label where _id in (" + sb + ")";
                localApplication.getDaoSession().getDatabase().execSQL(sql);
            }

        } catch (Exception e) {
            Util.getStackTrace(e);
        }
    }

    /**
     * Deletes note_label links whose label_id has no matching label._id.
     */
    public static void removeOrphanLabelIds() {

        try {
            LocalApplication localApplication = LocalApplication.getInstance();
            // label_id is not made distinct, so a missing label linked to three notes appears
            // three times in the IN list; the repeats delete nothing extra.
            String sql = "select label_id from note_label where not exists (select 1 from label where label._id = note_label.label_id)";
            Cursor cursor = localApplication.getDaoSession().getDatabase().rawQuery(sql, null);
            ArrayList<Long> list = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();

            if (Util.isNotEmpty(list)) {
                StringBuilder sb = new StringBuilder();
                int idx = 1;
                for (Long item : list) {
                    sb.append(item);
                    if (idx != list.size()) {
                        sb.append(",");
                    }
                    idx++;
                }

                // Deletes by label_id, so every link to a missing label goes in one statement.
                sql = "delete from note_label where label_id in (" + sb + ")";
                localApplication.getDaoSession().getDatabase().execSQL(sql);
            }

        } catch (Exception e) {
            Util.getStackTrace(e);
        }
    }

    /**
     * Deletes reminder rows that no note references through note.reminder_id. A reminder
     * referenced by any note is kept.
     */
    public static void removeOrphanReminders() {

        try {
            LocalApplication localApplication = LocalApplication.getInstance();
            String sql = "select _id from reminder where not exists (select 1 from note where reminder._id = note.reminder_id)";
            Cursor cursor = localApplication.getDaoSession().getDatabase().rawQuery(sql, null);
            ArrayList<Long> list = new ArrayList();
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getLong(0));
                } while (cursor.moveToNext());
            }
            cursor.close();

            if (Util.isNotEmpty(list)) {
                StringBuilder sb = new StringBuilder();
                int idx = 1;
                for (Long item : list) {
                    sb.append(item);
                    if (idx != list.size()) {
                        sb.append(",");
                    }
                    idx++;
                }

                sql = "delete from reminder where _id in (" + sb + ")";
                localApplication.getDaoSession().getDatabase().execSQL(sql);
            }

        } catch (Exception e) {
            Util.getStackTrace(e);
        }
    }

    /**
     * Looks up tableName in sqlite_master of the caller's open database, binding the upper-cased
     * name as a query parameter. Only the cursor is closed here; the database stays open for the
     * caller.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName)
    {
      boolean result = false;
      Cursor cursor;
      try
      {
        String sql = "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?";
        cursor = db.rawQuery(sql, new String[] { tableName.toUpperCase() });
        // A non-zero count means at least one table row matched the name.
        if (cursor.getCount() != 0) {
          result = true;
        }
      }
      catch (Exception e)
      {
        result = true;
        Util.getStackTrace(e);
        return result;
      }

      try
      {
        // A failure to close is only logged and does not change the result.
        cursor.close();
      }
      catch (Exception e)
      {
        Util.getStackTrace(e);
      }

      return result;
    }

}
