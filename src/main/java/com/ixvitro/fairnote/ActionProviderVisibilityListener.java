/*
 * Forwards visibility changes of an Android action provider to its menu item's MenuBuilder, which
 * marks its visible-item list stale and is told its items changed.
 */
package com.ixvitro.fairnote;

import android.view.ActionProvider;

public final class ActionProviderVisibilityListener extends ActionProviderBase implements ActionProvider.VisibilityListener {

    public AdapterViewHolder menuItem;
    public final ActionProvider actionProvider;

    public ActionProviderVisibilityListener(ActionHost host, ActionProvider provider) {
        actionProvider = provider;

    }

    @Override
    public final void onActionProviderVisibilityChanged(final boolean visible) {
        final AdapterViewHolder menuItem = this.menuItem;
        // Nothing is forwarded until menuItem is assigned, because the constructor leaves it null.
        if (menuItem == null) {
            return;
        }
        MenuBuilder menu = ((MenuItemData) menuItem.target).menu;
        menu.visibleItemsStale = true;
        menu.onItemsChanged(true);
    }
}
