/*
 * Runnable that defers a call to BillingManager.handleAllOwnedPurchases, passing in the stored
 * purchase list. It also passes the boolean held by the shared AtomicBoolean, and that boolean is
 * read when run executes, not when the task is built.
 */
package com.ixvitro.fairnote;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BillingQueryTask implements Runnable {
    public final byte mode;
    public final BillingManager target;
    public final List items;
    public final AtomicBoolean flag;

    public BillingQueryTask(BillingManager target, final List items, final AtomicBoolean flag, final byte n) {
        this.mode = n;
        this.target = target;
        this.items = items;
        this.flag = flag;
    }

    @Override
    public final void run() {
        final byte mode = this.mode;
        final AtomicBoolean flag = this.flag;
        final List items = this.items;
        final BillingManager target = this.target;
        // Each branch reads flag.get() at call time, so a change to the flag made after
        // construction but before run is seen by the manager.
        switch (mode) {
            case 0: {
                target.handleAllOwnedPurchases(items, flag.get());
                return;
            }
            default: {
                target.handleAllOwnedPurchases(items, flag.get());
                return;
            }
        }
    }
}
