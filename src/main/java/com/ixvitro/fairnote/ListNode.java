/*
 * Node of a circular doubly linked list that is changed without locks, only by compare-and-swap on
 * _next and _prev. A node is removed once helpDelete swaps its _next for a RemovedMarker wrapping
 * its successor, and findPrevLive then repairs _prev links and unlinks removed nodes. Reads go
 * through getNextRaw, which first runs any OpDescriptor found in _next, so threads help pending
 * operations finish.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import sun.misc.Unsafe;

/**
 * Lock-free concurrent list node.
 */
public class ListNode {
    public static final AtomicReferenceFieldUpdater nextUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode.class,
            Object.class, "_next");
    public static final long nextOffset;
    public static final AtomicReferenceFieldUpdater prevUpdater;
    public static final long prevOffset;
    public static final AtomicReferenceFieldUpdater removedRefUpdater;

    // Volatile properties
    volatile Object _next;
    /**
     * Unlike _next, which may hold a ListNode, a RemovedMarker or an OpDescriptor, _prev only
     * holds a ListNode and may lag behind the true predecessor.
     */
    volatile Object _prev;

    /**
     * Cached marker wrapping this node, built on first use by helpDelete and reused by later
     * removals of a node pointing here.
     */
    private volatile Object _removedRef = null;

    static {
        try {
            Unsafe unsafe = UnsafeHolder.unsafe;
            nextOffset = unsafe.objectFieldOffset(ListNode.class.getDeclaredField("_next"));
            prevUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_prev");
            prevOffset = unsafe.objectFieldOffset(ListNode.class.getDeclaredField("_prev"));
            removedRefUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode.class, Object.class, "_removedRef");
        } catch (Throwable e) {
            // rethrow throws the Throwable unchecked, and writing throw before the call lets the
            // compiler treat the static finals as assigned on every path.
            throw rethrow(e);
        }
    }

    public ListNode() {
        this._next = this;
        this._prev = this;
    }

    public final ListNode getPrevLive() {
        ListNode node;
        // findPrevLive returns null only when this node is itself removed, and the stale _prev
        // chain is then walked back to the first node not removed.
        ListNode prevLive = findPrevLive();
        if (prevLive != null) {
            return prevLive;
        }
        Object prev = this._prev;
        while (true) {
            node = (ListNode) prev;
            if (!node.isRemoved()) {
                break;
            }
            prev = node._prev;
        }
        return node;
    }

    public final ListNode getNextLive() {
        Object nextRaw = getNextRaw();
        RemovedMarker removedMarker = nextRaw instanceof RemovedMarker ? (RemovedMarker) nextRaw : null;
        if (removedMarker != null) {
            return removedMarker.ref;
        }
        return (ListNode) nextRaw;
    }

    public final Object getNextRaw() {
        while (true) {
            Object next = this._next;
            if (!(next instanceof OpDescriptor)) {
                return next;
            }
            // help the pending operation finish, then read again
            ((OpDescriptor) next).perform(this);
        }
    }

    public boolean isRemoved() {
        return this.getNextRaw() instanceof RemovedMarker;
    }

    public final void helpRemove(ListNode node) {
        while (true) {
            ListNode prev = (ListNode) node._prev;
            if (this.getNextRaw() != node) {
                return;
            }
            do {
                // Point node's _prev at this node, and if this one has been removed meanwhile,
                // node rescans so its _prev moves past it.
                if (UnsafeHolder.unsafe.compareAndSwapObject(node, prevOffset, prev, this)) {
                    if (isRemoved()) {
                        node.findPrevLive();
                    }
                    return;
                }
            } while (UnsafeHolder.unsafe.getObjectVolatile(node, prevOffset) == prev);
        }
    }

    // 0: next has changed, 1: linked and the operation succeeded, 2: linked but the operation returned a result
    public final int helpInsert(ListNode node, ListNode nextNode, CompletionWaiter completionWaiter) {
        // lazySet is enough for these setup writes because the following CAS on _next has volatile
        // semantics and orders them before the waiter becomes visible.
        prevUpdater.lazySet(node, this);
        nextUpdater.lazySet(node, nextNode);
        completionWaiter.nextWaiter = nextNode;
        while (true) {
            // The CAS is retried only while _next still equals nextNode, and any other value means
            // a concurrent change, reported as 0.
            if (UnsafeHolder.unsafe.compareAndSwapObject(this, nextOffset, nextNode, completionWaiter)) {
                return completionWaiter.tryResume(this) == null ? 1 : 2;
            }
            if (UnsafeHolder.unsafe.getObjectVolatile(this, nextOffset) != nextNode) {
                return 0;
            }
        }
    }

    public final ListNode helpDelete() {
        while (true) {
            Object next = getNextRaw();
            if (next instanceof RemovedMarker) {
                return ((RemovedMarker) next).ref;
            }
            if (next == this) {
                return (ListNode) next;
            }
            ListNode node = (ListNode) next;
            RemovedMarker removedRef = (RemovedMarker) node._removedRef;
            if (removedRef == null) {
                removedRef = new RemovedMarker(node);
                removedRefUpdater.lazySet(node, removedRef);
            }
            do {
                // Swapping _next for the marker is the one step that removes this node, after
                // which the successor rescans so its _prev skips this one; null means this call
                // did the removal.
                if (UnsafeHolder.unsafe.compareAndSwapObject(this, nextOffset, next, removedRef)) {
                    node.findPrevLive();
                    return null;
                }
            } while (UnsafeHolder.unsafe.getObjectVolatile(this, nextOffset) == next);
        }
    }

    // Walks back from _prev to the live node whose _next is this one, unlinking removed nodes on the way.
    public final ListNode findPrevLive() {
        while (true) {
            ListNode prev = (ListNode) this._prev;
            ListNode last = null;
            ListNode cur = prev;
            scan:
            while (true) {
                Object next = cur._next;
                if (next == this) {
                    if (prev != cur) {
                        do {
                            if (UnsafeHolder.unsafe.compareAndSwapObject(this, prevOffset, prev, cur)) {
                                return cur;
                            }
                        } while (UnsafeHolder.unsafe.getObjectVolatile(this, prevOffset) == prev);
                        break;
                    }
                    return cur;
                }
                // A removed node has no defined predecessor, so null tells getPrevLive to walk
                // _prev instead.
                if (isRemoved()) {
                    return null;
                }
                if (next == null) {
                    return cur;
                }
                if (next instanceof OpDescriptor) {
                    ((OpDescriptor) next).perform(cur);
                    break;
                }
                // Example: A→B→C with B removed (B._next is a marker of C) and C._prev = B.
                // Starting at B with no last, step back to A; A._next is B, so last = A and cur =
                // B; the marker is met again and A._next is swapped from B to C; rescanning from A
                // finds A._next == C, so C._prev becomes A.
                if (next instanceof RemovedMarker) {
                    if (last != null) {
                        ListNode ref = ((RemovedMarker) next).ref;
                        do {
                            if (UnsafeHolder.unsafe.compareAndSwapObject(last, nextOffset, cur, ref)) {
                                cur = last;
                                last = null;
                                continue scan;
                            }
                        } while (UnsafeHolder.unsafe.getObjectVolatile(last, nextOffset) == cur);
                        break;
                    }
                    // With no live node behind cur there is nothing to relink from, so the scan
                    // steps further back.
                    cur = (ListNode) cur._prev;
                    continue;
                }
                last = cur;
                cur = (ListNode) next;
            }
        }
    }

    @Override
    public String toString() {
        return new ReflectivePropertyRef(this) + "@" + Preconditions.identityString(this);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so any Throwable, checked or not, is thrown as is and no
        // value is ever returned.
        throw (T) thrown;
    }
}
