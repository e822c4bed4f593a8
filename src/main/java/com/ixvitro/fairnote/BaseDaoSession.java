/*
 * Wraps greenDAO's session so the app's untyped DAOs can be registered under a plain Class.
 */
package com.ixvitro.fairnote;

import android.database.sqlite.SQLiteDatabase;

/**
 * greenDAO's session over the app's untyped DAOs.
 */
public class BaseDaoSession extends de.greenrobot.dao.AbstractDaoSession {

    public BaseDaoSession(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The cast only satisfies the generic signature; nothing is checked at run time.
     */
    @SuppressWarnings("unchecked")
    protected void registerDao(Class<?> entityClass, AbstractDao dao) {
        super.registerDao((Class<Object>) entityClass, dao);
    }
}
