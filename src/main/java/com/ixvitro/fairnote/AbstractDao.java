package com.ixvitro.fairnote;

/**
 * Base of the app's DAOs: greenDAO's AbstractDao (de.greenrobot:greendao) over untyped entities
 * and keys. Each DAO casts to its own entity class, and overrides load where callers need it typed.
 */
public abstract class AbstractDao extends de.greenrobot.dao.AbstractDao<Object, Object> {

    public AbstractDao(DaoConfig config, BaseDaoSession daoSession) {
        super(config.config, daoSession);
    }

    /** Every entity of the app can be updated in place. */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
