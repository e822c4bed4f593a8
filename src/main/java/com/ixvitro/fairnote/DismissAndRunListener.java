/*
 * Dialog button listener that sets a shared flag, dismisses the dialog, then runs a billing
 * action. Every actionType value takes this same path. The creator keeps the AtomicBoolean and can
 * read it to learn whether the button was pressed.
 */
package com.ixvitro.fairnote;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DismissAndRunListener implements DialogButtonListener {
    public final AtomicBoolean executed;
    public final BillingLauncher action;

    public final byte actionType;

    public DismissAndRunListener(AtomicBoolean executed, BillingLauncher action, byte actionType) {
        this.actionType = actionType;

        this.executed = executed;
        this.action = action;
    }

    @Override
    public final void onClick(AppDialog dialog, Sentiment sentiment) {
        switch (actionType) {
            case 0:
            default:
                // The flag is set before dismiss() and run(), so it is already true by the time
                // either is called.
                executed.set(true);
                dialog.dismiss();
                action.run();
                break;
        }
    }
}
