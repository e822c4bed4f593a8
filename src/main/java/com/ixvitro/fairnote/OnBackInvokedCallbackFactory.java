/*
 * Builds platform OnBackInvokedCallback objects by wrapping a BackEventCallback together with this
 * factory.
 */
package com.ixvitro.fairnote;

import android.window.OnBackInvokedCallback;

public final class OnBackInvokedCallbackFactory extends BackCallbackCompat
{
    @Override
    public OnBackInvokedCallback createCallback(BackEventCallback callback)
    {
        return new BackInvokedCallbackWrapper(this, callback);
    }
}
