/*
 * Trace entry passing its DAO, SQL and initial values straight to AbstractTraceEntry.
 */
package com.ixvitro.fairnote;

public final class DatabaseQuery extends AbstractTraceEntry {
    public DatabaseQuery(AbstractDao dao, String sql, String[] initialValues) {
        super(dao, sql, initialValues);
    }
}
