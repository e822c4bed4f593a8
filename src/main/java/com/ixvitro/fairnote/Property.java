package com.ixvitro.fairnote;

/**
 * A mapped column of a DAO's Properties: greenDAO's Property, so queries can be built on it.
 */
public class Property extends de.greenrobot.dao.Property {

    public Property(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }
}
