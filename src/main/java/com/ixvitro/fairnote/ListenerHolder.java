/*
 * Holds a thread-safe callback list plus a mode tag, an immediate flag and a payload whose type
 * depends on the constructor. The payload is a FragmentManager in mode 1 with immediate false, or
 * a Runnable in mode 0 with immediate true.
 */
package com.ixvitro.fairnote;

import androidx.fragment.app.FragmentManager;

import com.ixvitro.fairnote.activity.BaseActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerHolder {
    public final CopyOnWriteArrayList callbacks;
    /** 1 when created for a fragment manager, 0 when created for an activity. */
    public byte mode;
    public boolean immediate;
    public Object payload;
    public BackAction listener;

    public ListenerHolder(FragmentManager fragmentManager) {
        this(false);
        this.mode = 1;
        this.payload = fragmentManager;
    }

    /**
     * The owner activity is not stored; only the runnable is kept as payload.
     */
    public ListenerHolder(BaseActivity owner, Runnable runnable) {
        this(true);
        this.mode = 0;
        this.payload = runnable;
    }

    public ListenerHolder(boolean immediate) {
        this.immediate = immediate;
        // Each change to a CopyOnWriteArrayList copies its array, so the list can be iterated
        // while callbacks are added or removed.
        this.callbacks = new CopyOnWriteArrayList();
    }
}
