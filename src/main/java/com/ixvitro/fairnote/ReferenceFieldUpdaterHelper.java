/*
 * Implements AtomicHelper's field operations for FutureBase and ThreadStateHolder using five
 * AtomicReferenceFieldUpdater instances passed to the constructor. The three compare-and-set
 * methods delegate to AtomicHelper.casRef with the matching updater. putThread and putNext use
 * lazySet instead, an ordered write that does not need to become visible to other threads as
 * promptly as a volatile write.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ReferenceFieldUpdaterHelper extends AtomicHelper {

    public final AtomicReferenceFieldUpdater<ThreadStateHolder, Thread> threadUpdater;
    public final AtomicReferenceFieldUpdater<FutureBase, Object> valueUpdater;
    public final AtomicReferenceFieldUpdater<FutureBase, ListenerNode> listenersUpdater;
    public final AtomicReferenceFieldUpdater<FutureBase, ThreadStateHolder> waitersUpdater;
    public final AtomicReferenceFieldUpdater<ThreadStateHolder, ThreadStateHolder> nextUpdater;


    /**
     * The parameters come in a different order from the fields: p1 is the thread updater, p2 the
     * next updater, p3 the waiters updater, p4 the listeners updater and p5 the value updater.
     */
    public ReferenceFieldUpdaterHelper(
            AtomicReferenceFieldUpdater<ThreadStateHolder, Thread> p1,
            AtomicReferenceFieldUpdater<ThreadStateHolder, ThreadStateHolder> p2,
            AtomicReferenceFieldUpdater<FutureBase, ThreadStateHolder> p3,
            AtomicReferenceFieldUpdater<FutureBase, ListenerNode> p4,
            AtomicReferenceFieldUpdater<FutureBase, Object> p5) {
        super();
        threadUpdater = p1;
        nextUpdater = p2;
        waitersUpdater = p3;
        listenersUpdater = p4;
        valueUpdater = p5;
    }


    @Override
    public final boolean casWaiters(FutureBase expected, ThreadStateHolder updated, ThreadStateHolder newValue) {
        return AtomicHelper.casRef(waitersUpdater, expected, updated, newValue);
    }

    @Override
    public final boolean casValue(FutureBase expected, Object updated, Object newValue) {
        return AtomicHelper.casRef(valueUpdater, expected, updated, newValue);
    }

    @Override
    public final boolean casListeners(FutureBase expected, ListenerNode updated, ListenerNode newValue) {
        return AtomicHelper.casRef(listenersUpdater, expected, updated, newValue);
    }

    @Override
    public final void putThread(ThreadStateHolder expected, Thread updated) {
        // Despite its name, expected is the holder whose thread field is written, because lazySet
        // takes the target object first and the new value second.
        threadUpdater.lazySet(expected, updated);
    }

    @Override
    public final void putNext(ThreadStateHolder expected, ThreadStateHolder updated) {
        // As in putThread, the first argument is the holder whose next field receives updated.
        nextUpdater.lazySet(expected, updated);
    }
}
