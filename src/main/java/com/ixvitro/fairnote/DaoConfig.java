package com.ixvitro.fairnote;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * One DAO's table metadata (greenDAO's DaoConfig, read from the DAO's TABLENAME and Properties)
 * plus the identity scope that its session mode chooses.
 */
public class DaoConfig {
    public final de.greenrobot.dao.internal.DaoConfig config;
    public IdentityScope<?, ?> identityScope;

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao> daoClass) {
        this.config = new de.greenrobot.dao.internal.DaoConfig(db, daoClass);
    }

    /** A copy with no identity scope yet, so each session gets its own. */
    public DaoConfig(DaoConfig source) {
        this.config = new de.greenrobot.dao.internal.DaoConfig(source.config);
    }

    public void setSessionMode(SessionMode mode) {
        config.initIdentityScope(mode == SessionMode.Session ? IdentityScopeType.Session : IdentityScopeType.None);
        identityScope = config.getIdentityScope();
    }
}
