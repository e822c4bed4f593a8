/*
 * Holds its target through a WeakReference and, when run, acts on it only if it is still
 * reachable: kind 0 calls onDelayElapsed on a DelayedAction, kind 1 clears a DialogOwner's busy
 * flag, and any other kind clears its waiting flag.
 */
package com.ixvitro.fairnote;

import java.lang.ref.WeakReference;

/**
 * A {@link Runnable} that acts on a weakly held target, if it is still alive.
 */
public final class WeakDispatchTask implements Runnable {

    public final byte kind;
    /**
     * Weak, so a pending task does not keep its target from being collected.
     */
    public final WeakReference target;

    public WeakDispatchTask(final DelayedAction delayedAction) {
        kind = 0;
        target = new WeakReference<>(delayedAction);
    }

    /**
     * Both branches store the same reference; temp only chooses which flag run() clears later.
     */
    public WeakDispatchTask(DialogOwner mw, final byte temp) {
        kind = temp;
        switch (kind) {
            case 2:
                target = new WeakReference<>(mw);
                break;
            default:
                target = new WeakReference<>(mw);
                break;
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                if (target.get() != null) {
                    ((DialogOwner) target.get()).busy = false;
                }
                break;
            case 0:
                if (target.get() != null) {
                    ((DelayedAction) target.get()).onDelayElapsed();
                }
                break;
            default:
                if (target.get() != null) {
                    ((DialogOwner) target.get()).waiting = false;
                }
                break;
        }
    }
}
