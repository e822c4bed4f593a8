/*
 * Builds SQL for one DAO table and runs it as a list, count or delete query. Callers first add
 * filters with where and sort keys with addOrderBy. Then list, count and buildDelete each rebuild
 * the statement from scratch and call appendJoinsAndWheres, which adds the WHERE clause and
 * refills the shared values list with bind arguments in condition order. Columns are qualified
 * with the alias T, and the count SQL gives the table that alias. Each statement is wrapped in a
 * RawQuery whose byte selects its kind: 0 for count, 1 for delete and 2 for list.
 */
package com.ixvitro.fairnote;

import android.database.Cursor;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class QueryBuilder {
    public final AbstractDao dao;
    /**
     * Bind arguments for the last built statement, cleared and refilled by appendJoinsAndWheres so
     * they follow the order of the conditions.
     */
    public final ArrayList values;
    public final ArrayList joins;
    public final PropertyTracker whereCollector;
    /**
     * Stays null until the first addOrderBy call, then holds comma-separated ORDER BY terms
     * without the keyword.
     */
    public StringBuilder orderBuilder;

    public QueryBuilder(AbstractDao abstractDao) {
        this.dao = abstractDao;
        this.values = new ArrayList();
        this.joins = new ArrayList();
        this.whereCollector = new PropertyTracker(abstractDao);
    }

    /**
     * Appends conditions in the given order, and they are later joined with AND. The first
     * condition's property is always validated. An extra argument is validated only if it is a
     * WhereCondition instance, so a null extra is added without a check.
     */
    public final void where(WhereCondition whereCondition, WhereCondition... whereConditionArr) {
        Property property = whereCondition.property;
        PropertyTracker propertyTracker = this.whereCollector;
        propertyTracker.checkProperty(property);
        ArrayList arrayList = (ArrayList) propertyTracker.whereConditions;
        arrayList.add(whereCondition);
        for (WhereCondition whereCondition2 : whereConditionArr) {
            if (whereCondition2 instanceof WhereCondition) {
                propertyTracker.checkProperty(whereCondition2.property);
            }
            arrayList.add(whereCondition2);
        }
    }

    /**
     * Each property becomes one ascending term, separated by a comma from earlier terms, including
     * terms from earlier calls. For example, id and then title (a String) gives T.'id'
     * ASC,T.'title' COLLATE LOCALIZED ASC.
     */
    public final void addOrderBy(Property... propertyArr) {
        for (Property property : propertyArr) {
            StringBuilder sb = this.orderBuilder;
            if (sb == null) {
                this.orderBuilder = new StringBuilder();
            } else if (sb.length() > 0) {
                this.orderBuilder.append(",");
            }
            StringBuilder sb2 = this.orderBuilder;
            this.whereCollector.checkProperty(property);
            StringBuilder sbAppend = sb2.append("T");
            sbAppend.append('.');
            sbAppend.append('\'');
            sbAppend.append(property.columnName);
            sbAppend.append('\'');
            if (String.class.equals(property.type)) {
                this.orderBuilder.append(" COLLATE LOCALIZED");
            }
            this.orderBuilder.append(" ASC");
        }
    }

    /**
     * Builds a SELECT over all columns, adds WHERE and ORDER BY, runs it and hands the cursor to
     * loadAllAndCloseCursor to produce the entity list.
     */
    public final List list() {
        AbstractDao abstractDao = this.dao;
        String tablename = abstractDao.getTablename();
        StringBuilder sb = new StringBuilder(SqlUtils.buildSelect(abstractDao.getAllColumns(), tablename));
        appendJoinsAndWheres(sb);
        StringBuilder sb2 = this.orderBuilder;
        if (sb2 != null && sb2.length() > 0) {
            sb.append(" ORDER BY ");
            sb.append(this.orderBuilder);
        }
        String string = sb.toString();
        AbstractTraceEntry listQuery = (ListQuery) new RawQuery(abstractDao, string, AbstractTraceEntry.bindArgs(this.values.toArray()), (byte) 2).acquire();
        // The acquired query belongs to one thread, and a call from any other thread fails with
        // DaoException before the database is queried.
        if (Thread.currentThread() != listQuery.ownerThread) {
            throw new DaoException("Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
        }
        Cursor cursorRawQuery = listQuery.dao.getDatabase().rawQuery(listQuery.sql, listQuery.parameters);
        return ((AbstractDao) listQuery.daoAccess.dao).loadAllAndCloseCursor(cursorRawQuery);
    }

    /**
     * Returns the number of matching rows. The cursor must hold exactly one row with exactly one
     * column, or a DaoException reports the actual count. The finally block closes the cursor on
     * every path.
     */
    public final long count() {
        AbstractDao abstractDao = this.dao;
        StringBuilder sb = new StringBuilder(StringHelper.concat("SELECT COUNT(*) FROM \"", abstractDao.getTablename(), "\" T "));
        appendJoinsAndWheres(sb);
        String string = sb.toString();
        AbstractTraceEntry countQuery = (CountQuery) new RawQuery(abstractDao, string, AbstractTraceEntry.bindArgs(this.values.toArray()), (byte) 0).acquire();
        if (Thread.currentThread() != countQuery.ownerThread) {
            throw new DaoException("Method may be called only in owner thread, use forCurrentThread to get an instance for this thread");
        }
        Cursor cursorRawQuery = countQuery.dao.getDatabase().rawQuery(countQuery.sql, countQuery.parameters);
        try {
            if (!cursorRawQuery.moveToNext()) {
                throw new DaoException("No result for count");
            }
            if (!cursorRawQuery.isLast()) {
                throw new DaoException("Unexpected row count: " + cursorRawQuery.getCount());
            }
            if (cursorRawQuery.getColumnCount() == 1) {
                return cursorRawQuery.getLong(0);
            }
            throw new DaoException("Unexpected column count: " + cursorRawQuery.getColumnCount());
        } finally {
            cursorRawQuery.close();
        }
    }

    /**
     * Builds a delete for the current conditions but does not run it, and any join is rejected up
     * front.
     */
    public final DeleteQuery buildDelete() {
        if (!this.joins.isEmpty()) {
            throw new DaoException("JOINs are not supported for DELETE queries");
        }
        AbstractDao abstractDao = this.dao;
        String tablename = abstractDao.getTablename();
        StringBuilder sb = new StringBuilder(SqlUtils.buildDeleteSelect(null, tablename));
        appendJoinsAndWheres(sb);
        // Rewrites each alias-qualified column T."col" to use the table name, so for table NOTE,
        // T."id" becomes "NOTE"."id".
        String strReplace = sb.toString().replace("T.\"", "\"" + tablename + "\".\"");
        return (DeleteQuery) new RawQuery(abstractDao, strReplace, AbstractTraceEntry.bindArgs(this.values.toArray()), (byte) 1).acquire();
    }

    /**
     * Shared by all three builders. Clearing values first keeps repeated builds from piling up
     * stale bind arguments.
     */
    public final void appendJoinsAndWheres(StringBuilder sb) {
        PropertyTracker propertyTracker = this.whereCollector;
        ArrayList arrayList = (ArrayList) propertyTracker.whereConditions;
        ArrayList arrayList2 = this.values;
        arrayList2.clear();
        Iterator it = this.joins.iterator();
        if (it.hasNext()) {
            if (it.next() == null) {
                sb.append(" JOIN ");
                throw null;
            }
            JoinSupport.unsupported();
            return;
        }
        if (!arrayList.isEmpty()) {
            sb.append(" WHERE ");
            ListIterator listIterator = arrayList.listIterator();
            while (listIterator.hasNext()) {
                // hasPrevious is false only before the first condition, so AND goes between
                // conditions and never in front of the first one.
                if (listIterator.hasPrevious()) {
                    sb.append(" AND ");
                }
                WhereCondition whereCondition = (WhereCondition) listIterator.next();
                Property property = whereCondition.property;
                sb.append("T");
                sb.append('.');
                sb.append('\"');
                sb.append(property.columnName);
                sb.append('\"');
                sb.append(whereCondition.op);
                // A single-value condition adds one argument. Otherwise each element of values is
                // added in order, and a null array adds none.
                if (whereCondition.hasSingleValue) {
                    arrayList2.add(whereCondition.value);
                } else {
                    Object[] objArr = whereCondition.values;
                    if (objArr != null) {
                        for (Object obj : objArr) {
                            arrayList2.add(obj);
                        }
                    }
                }
            }
        }
        Iterator it2 = this.joins.iterator();
        if (it2.hasNext()) {
            throw NoteUtils.castFailure(it2);
        }
    }
}
