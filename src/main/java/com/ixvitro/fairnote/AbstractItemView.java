/*
 * Shared fields for qi0 item views: contexts, inflater, binder, ids, position and callbacks.
 * Selection and deselection are always refused, and getId reports the itemId field.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class AbstractItemView implements qi0 {

    public Context context;
    public Context themeContext;
    public LayoutInflater inflater;
    public wh0 binder;

    public int itemId;
    public int layoutRes;
    public int position;

    public SubMenuCallback adapter;
    public ti0 itemCallback;

    /**
     * Both checks are final and return false for any item, so subclasses cannot make items
     * selectable.
     */
    @Override
    public final boolean canDeselect(MenuItemData item) {

        return false;

    }

    @Override
    public final boolean canSelect(MenuItemData item) {

        return false;

    }

    @Override
    public final int getId() {

        return itemId;

    }

}
