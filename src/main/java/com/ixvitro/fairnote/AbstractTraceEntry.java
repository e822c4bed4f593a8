/*
 * Base for entries that record an owner, a name, an array of names and the thread that built them,
 * plus a holder created from the owner.
 */
package com.ixvitro.fairnote;

public abstract class AbstractTraceEntry {
    public final TypedHolder holder;
    public final AbstractDao owner;
    public final String name;
    public final String[] names;
    public final Thread ownerThread;

    public AbstractTraceEntry(AbstractDao owner, String name, String[] names) {
        this.owner = owner;
        this.holder = new TypedHolder(owner, (byte) 27);
        this.name = name;
        this.names = names;
        // Records whichever thread runs the constructor, which need not be the thread that later
        // uses the entry.
        this.ownerThread = Thread.currentThread();
    }

    /**
     * Each element is converted with toString and null elements stay null. An empty input gives an
     * empty array, and a null array throws NullPointerException on the length read.
     */
    public static String[] toStringArray(Object[] objArr) {
        String[] strArr = new String[objArr.length];
        for (int i = 0; i < objArr.length; i++) {
            Object obj = objArr[i];
            if (obj != null) {
                strArr[i] = obj.toString();
            } else {
                strArr[i] = null;
            }
        }
        return strArr;
    }
}
