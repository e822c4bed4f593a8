package com.ixvitro.fairnote.dbservice;

import android.database.Cursor;

import com.ixvitro.fairnote.LocalApplication;

/**
 * Key-Value Service
 *
 */
public class KeyValueStoreService {

    /**
     * Deletes a value from key_value_store table by its key.
     *
     * @param key The key
     * @return Boolean
     */
    public boolean delete(String key) {
        // Any database error is turned into false; the caller never sees the exception.
        try {
            // "key" is quoted because KEY is an SQLite keyword.
            String query = "delete from key_value_store where \"key\" = ?";
            String[] bindArgs = {key};
            LocalApplication.getInstance().getDaoSession().getDatabase().execSQL(query, bindArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the value from the key_value_store table given the key
     *
     * @param key The key
     * @return String
     */
    public String get(String key) {
        try {
            Cursor cursor = LocalApplication.getInstance().getDaoSession().getDatabase()
                    .rawQuery("select value from key_value_store where \"key\" = ?",
                            new String[] {key});

            String value = null;

            // If several rows share a key, the last one read wins; no match leaves the value null.
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return value;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves a value to the key_value_store table given the key
     *
     * @param key The key
     * @param value The value
     * @return Boolean
     */
    public boolean save(String key, String value) {
        try {
            // Deleting first means this method keeps at most one row per key. The insert binds key
            // then value in the table's column order.
            delete(key);
            String query = "insert into key_value_store values (?,?) ";
            String[] bindArgs = {key, value};
            LocalApplication.getInstance().getDaoSession().getDatabase().
                    execSQL(query, bindArgs);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
