/*
 * A zero-argument callback bound to a back-press dispatcher, whose invoke switches on a fixed mode
 * byte. Mode 1 scans the dispatcher's callback list and clears its in-progress callback, while
 * every other mode forwards to onBackPressed. Every path returns the Unit singleton.
 */
package com.ixvitro.fairnote;

import androidx.activity.OnBackPressedDispatcher;

import java.util.ListIterator;

/**
 * Function whose work on the owner depends on its mode.
 */
public final class DispatchTask extends BaseLambda implements BackAction {
    public final byte mode;
    public final OnBackPressedDispatcher owner;

    public DispatchTask(OnBackPressedDispatcher owner, byte mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Mode 0 and every value other than 1 take the same path, so only 1 reaches the clearing
        // step.
        switch (mode) {
            case 0:
                owner.onBackPressed();
                return unit;
            case 1:
                clearPending();
                return unit;
            default:
                owner.onBackPressed();
                return unit;
        }
    }

    /**
     * Looks up the last immediate listener of the owner and clears the owner's pending field.
     */
    private void clearPending() {
        ListenerList listeners = owner.onBackPressedCallbacks;
        // Starting the iterator at the list size places it after the last element, so previous()
        // walks from newest to oldest; on an empty list hasPrevious is false at once and element
        // stays null.
        ListIterator it = listeners.listIterator(listeners.getSize());
        Object element = null;
        while (true) {
            if (!it.hasPrevious()) {
                element = null;
                break;
            }
            Object previous = it.previous();
            if (((ListenerHolder) previous).immediate) {
                element = previous;
                break;
            }
        }
        ListenerHolder holder = (ListenerHolder) element;
        owner.inProgressCallback = null;
    }
}
