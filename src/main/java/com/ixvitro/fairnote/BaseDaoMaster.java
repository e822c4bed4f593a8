package com.ixvitro.fairnote;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the database and one DaoConfig per registered DAO class, from which sessions are made.
 */
public abstract class BaseDaoMaster {
    protected final SQLiteDatabase db;
    protected final Map<Class<? extends AbstractDao>, DaoConfig> daoConfigMap = new HashMap<>();

    public BaseDaoMaster(SQLiteDatabase db) {
        this.db = db;
    }

    protected void registerDaoClass(Class<? extends AbstractDao> daoClass) {
        daoConfigMap.put(daoClass, new DaoConfig(db, daoClass));
    }
}
