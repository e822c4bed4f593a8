/*
 * Implements AlphaInterpolator's atomic operations with reflective field updaters: thread and next
 * on Node, node, item and marker on Sync. The lazy setters do ordered writes that other threads
 * may see later. The compare-and-set methods return true on success and false once the field holds
 * something other than the expected value. The constructor takes the updaters in the order thread,
 * next, node, marker, item, and each must target the field its slot names.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class FieldUpdaterAtomicHelper extends AlphaInterpolator {
    public final AtomicReferenceFieldUpdater itemUpdater;
    public final AtomicReferenceFieldUpdater markerUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater nodeUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;

    public FieldUpdaterAtomicHelper(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater3, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater4, AtomicReferenceFieldUpdater atomicReferenceFieldUpdater5) {
        this.threadUpdater = atomicReferenceFieldUpdater;
        this.nextUpdater = atomicReferenceFieldUpdater2;
        this.nodeUpdater = atomicReferenceFieldUpdater3;
        this.itemUpdater = atomicReferenceFieldUpdater5;
        this.markerUpdater = atomicReferenceFieldUpdater4;
    }

    @Override
    public final void lazySetThread(Node node, Thread thread) {
        // lazySet makes no promise about immediate visibility; it only keeps the write ordered
        // after earlier writes by this thread.
        this.threadUpdater.lazySet(node, thread);
    }

    @Override
    public final void lazySetNext(Node node, Node node2) {
        this.nextUpdater.lazySet(node, node2);
    }

    // Each compare-and-set is retried while the field still holds the expected value.
    @Override
    public final boolean compareAndSetNode(Sync abstractQueuedSynchronizer, Node node, Node node2) {
        while (true) {
            if (this.nodeUpdater.compareAndSet(abstractQueuedSynchronizer, node, node2)) {
                return true;
            }
            // The comparison is by reference, so an equal but distinct object counts as a
            // different value and ends the loop with false.
            if (this.nodeUpdater.get(abstractQueuedSynchronizer) != node) {
                return false;
            }
        }
    }

    @Override
    public final boolean compareAndSetItem(Sync abstractQueuedSynchronizer, Object obj, Object obj2) {
        while (true) {
            if (this.itemUpdater.compareAndSet(abstractQueuedSynchronizer, obj, obj2)) {
                return true;
            }
            if (this.itemUpdater.get(abstractQueuedSynchronizer) != obj) {
                return false;
            }
        }
    }

    @Override
    public final boolean compareAndSetMarker(Sync abstractQueuedSynchronizer, ChainNode chainNode) {
        while (true) {
            // On success the marker becomes ChainNode.NONE, so a second call with the same node
            // finds NONE and returns false.
            if (this.markerUpdater.compareAndSet(abstractQueuedSynchronizer, chainNode, ChainNode.NONE)) {
                return true;
            }
            if (this.markerUpdater.get(abstractQueuedSynchronizer) != chainNode) {
                return false;
            }
        }
    }
}
