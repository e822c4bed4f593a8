/*
 * Relays menu presenter events to the owning ActivityWindowHost: closing a menu dismisses its
 * popup, and opening one is reported to the window callback.
 */
package com.ixvitro.fairnote;

import android.view.Window;

public final class MenuPresenterCallback implements
        MenuCallback,
        SubMenuCallback {

    public final ActivityWindowHost owner;

    public MenuPresenterCallback(ActivityWindowHost host) {
        owner = host;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean z) {
        owner.dismissPopup(menu);
    }

    @Override
    public boolean onMenuOpened(MenuBuilder menu) {
        // The method returns true whether or not the window has a callback.
        Window.Callback callback = owner.window.getCallback();
        if (callback == null) {
            return true;
        }
        // 108 is the feature id of the support action bar
        callback.onMenuOpened(108, menu);
        return true;
    }
}
