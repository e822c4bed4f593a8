/*
 * Pairs a target (a fragment manager or a Runnable) with a kind tag, a deferred flag and a
 * listener list; both targeted constructors chain to the boolean one first.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.BaseActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ActionQueue {
    public TaskOwner owner;
    // Kind of target: 0 holds a Runnable, 1 holds the fragment-side object
    public byte state;
    public Object target;
    public boolean deferred;
    public final CopyOnWriteArrayList listeners;

    public ActionQueue(androidx.fragment.app.FragmentManager target) {
        this(false);
        state = 1;
        this.target = target;
    }

    public ActionQueue(BaseActivity activity, Runnable onClearQueueTask) {
        this(true);
        state = 0;
        this.target = onClearQueueTask;
    }

    /**
     * Used alone, this leaves state at 0 and target null; the copy-on-write list lets listeners be
     * iterated while entries are added or removed.
     */
    public ActionQueue(boolean deferred) {
        this.deferred = deferred;
        this.listeners = new CopyOnWriteArrayList();
    }
}
