/*
 * Stores string pairs in the key_value_store table of the DAO session's database using plain SQL.
 * Errors come back as false or null instead of being thrown.
 */
package com.ixvitro.fairnote.service;

import android.database.Cursor;

import com.ixvitro.fairnote.LocalApplication;

public class KeyValueStoreServiceImpl implements KeyValueStoreService{

    public KeyValueStoreServiceImpl() {
    }

    public boolean delete(String key) {

        try{
            LocalApplication localApplication = LocalApplication.getInstance();

            // The column name is double-quoted because KEY is an SQL keyword.
            String sql = "delete from key_value_store where \"key\" = ?";
            String[] params = {key};

            localApplication.getDaoSession().getDatabase().execSQL(sql, params);

            return true;
        }catch (Exception e) {
            return false;
        }

    }

    public String get(String key) {

        try{
            LocalApplication localApplication = LocalApplication.getInstance();

            String sql = "select value from key_value_store where \"key\" = ?";

            String[] params = {key};

            Cursor cursor = localApplication.getDaoSession().getDatabase().rawQuery(sql, params);

            // If several rows share the key, the last row's value wins. null means no row was
            // found or an error occurred.
            String value = null;
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();


            return value;
        }catch (Exception e) {
            return null;
        }
    }

    public boolean save(String key, String value) {

        try{

            // Deleting first keeps one row per key. The delete and the insert are separate
            // statements, not one transaction.
            delete(key);

            LocalApplication localApplication = LocalApplication.getInstance();

            // The positional insert assumes the table has exactly two columns, in key, value
            // order.
            String sql = "insert into key_value_store values (?,?) ";

            String[] params = {key,value};

            localApplication.getDaoSession().getDatabase().execSQL(sql,params);

            return true;

        }catch (Exception e) {
            return false;
        }
    }



}
