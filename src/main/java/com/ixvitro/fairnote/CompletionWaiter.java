/*
 * Implements an operation descriptor that sits in a ListNode's next link and, on completion, is
 * swapped out for either the result waiter or the saved next waiter.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class CompletionWaiter extends OpDescriptor {
    /**
     * Next in the linked list.
     */
    public ListNode nextWaiter;

    public final ListNode resultWaiter;

    public CompletionWaiter(ListNode waiter) {
        resultWaiter = waiter;
    }

    @Override
    public final void complete(Object image, Object state) {
        ListNode next;
        ListNode listNode = (ListNode) image;
        // A null state means success and links to resultWaiter; otherwise nextWaiter is restored.
        // When the chosen target is null, nothing is swapped.
        boolean isDone = state == null;
        if (isDone) {
            next = resultWaiter;
        } else {
            next = nextWaiter;
        }
        if (next != null) {
            AtomicReferenceFieldUpdater updater = ListNode.nextUpdater;
            // Swap this descriptor out of the node's next link, retrying while it is still installed
            do {
                // After a successful swap on success, resultWaiter receives nextWaiter through
                // finishAdd; no call is made once the link no longer holds this descriptor.
                if (updater.compareAndSet(listNode, this, next)) {
                    if (isDone) {
                        resultWaiter.finishAdd(nextWaiter);
                    }
                    return;
                }
            } while (updater.get(listNode) == this);
        }
    }
}
