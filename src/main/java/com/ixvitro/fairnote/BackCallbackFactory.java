/*
 * Singleton factory that builds an OnBackInvokedCallback by passing two BackHandler and two
 * BackAction values, in the given order, to BackCallbackImpl; it keeps no state of its own.
 */
package com.ixvitro.fairnote;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {

    public static final BackCallbackFactory INSTANCE = new BackCallbackFactory();

    public final OnBackInvokedCallback createBackCallback(
            BackHandler backHandler, 
            BackHandler createHandler, 
            BackAction backAction, 
            BackAction createAction) {
        return new BackCallbackImpl(backHandler, createHandler, backAction, createAction);
    }
}
