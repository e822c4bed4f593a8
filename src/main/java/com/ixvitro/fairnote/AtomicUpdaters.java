/*
 * Builds five shared AtomicReferenceFieldUpdater objects once, during static initialization, so
 * other code can read and compare-and-set reference fields without locks: the Thread and next-node
 * fields of WaiterNode, and the head WaiterNode, ListenerRecord and state Object fields of
 * SyncState.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicUpdaters extends AbstractSyncHelper {
    /**
     * The updaters are declared raw, so no compile-time check ties callers to the right holder or
     * value type; a mismatch shows up only at run time as a ClassCastException.
     */
    public static final AtomicReferenceFieldUpdater threadUpdater;
    public static final AtomicReferenceFieldUpdater nextUpdater;
    public static final AtomicReferenceFieldUpdater headUpdater;
    public static final AtomicReferenceFieldUpdater listenerUpdater;
    public static final AtomicReferenceFieldUpdater stateUpdater;
    // the field names are resolved reflectively in the target classes
    static {
        // If a name does not match a volatile field of exactly the declared type in the target
        // class, newUpdater throws and the whole class fails to initialize, so these strings must
        // change together with those fields.
        threadUpdater =
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, Thread.class, "Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
        nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, WaiterNode.class, "Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww");
        headUpdater =
            AtomicReferenceFieldUpdater.newUpdater(SyncState.class, WaiterNode.class, "Wwwwwwwwwwwwwwwwwwwwwwwwww");
        listenerUpdater =
            AtomicReferenceFieldUpdater.newUpdater(SyncState.class, ListenerRecord.class,
                "Wwwwwwwwwwwwwwwwwwwwwwwwwww");
        stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(SyncState.class, Object.class, "Wwwwwwwwwwwwwwwwwwwwwwwwwwww");
    }

}
