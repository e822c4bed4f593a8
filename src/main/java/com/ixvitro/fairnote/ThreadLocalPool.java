/*
 * Keeps one query object per thread, using a SparseArray of weak references keyed by thread id.
 * Each thread reuses its own CountQuery, DeleteQuery or ListQuery, chosen by type, until that
 * object is garbage collected. acquire looks up or creates the entry, and purgeCleared drops dead
 * ones; both lock on pool.
 */
package com.ixvitro.fairnote;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public final class ThreadLocalPool {
    public final AbstractDao parserKind;
    public final String label;
    public final String[] aliases;
    public final SparseArray pool;
    /**
     * 0 builds a CountQuery, 1 a DeleteQuery, and any other value a ListQuery.
     */
    public final byte type;

    public ThreadLocalPool(AbstractDao dao, String str, String[] strArr, byte b) {
        this.type = b;
        this.parserKind = dao;
        this.label = str;
        this.aliases = strArr;
        this.pool = new SparseArray();
    }

    public void purgeCleared() {
        synchronized (this.pool) {
            // Walks backwards so that removing an entry does not shift the indices still to be
            // visited.
            for (int size = this.pool.size() - 1; size >= 0; size--) {
                if (((WeakReference) this.pool.valueAt(size)).get() == null) {
                    SparseArray sparseArray = this.pool;
                    sparseArray.remove(sparseArray.keyAt(size));
                }
            }
        }
    }

    public AbstractTraceEntry acquire() {
        AbstractTraceEntry abstractTraceEntry;
        int myTid = android.os.Process.myTid();
        // Falls back to the Java thread id when the native tid is 0; ids outside 0 to 2147483647
        // cannot become an int key and are rejected.
        if (myTid == 0) {
            long id = Thread.currentThread().getId();
            if (id < 0 || id > 2147483647L) {
                throw new RuntimeException("Cannot handle thread ID: " + id);
            }
            myTid = (int) id;
        }
        synchronized (this.pool) {
            WeakReference weakReference = (WeakReference) this.pool.get(myTid);
            abstractTraceEntry = weakReference != null ? (AbstractTraceEntry) weakReference.get() : null;
            if (abstractTraceEntry == null) {
                // Dead entries are purged only on a miss.
                purgeCleared();
                abstractTraceEntry = create();
                this.pool.put(myTid, new WeakReference(abstractTraceEntry));
            } else {
                String[] strArr = this.aliases;
                // Resets the names on reuse, overwriting values left over from the thread's
                // previous use.
                System.arraycopy(strArr, 0, abstractTraceEntry.names, 0, strArr.length);
            }
        }
        return  abstractTraceEntry;
    }

    public AbstractTraceEntry create() {
        String[] strArr = this.aliases;
        String str = this.label;
        AbstractDao dao = this.parserKind;
        switch (this.type) {
            case 0:
                // Each query gets its own clone of aliases, so acquire can overwrite its names
                // without touching the shared array.
                return new CountQuery(dao, str, (String[]) strArr.clone());
            case 1:
                return new DeleteQuery(dao, str, (String[]) strArr.clone());
            default:
                return new ListQuery(dao, str, (String[]) strArr.clone());
        }
    }
}
