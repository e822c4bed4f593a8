/*
 * Supplies a new item built from a Context, plus a list of items.
 */
package com.ixvitro.fairnote;

import android.content.Context;

import java.util.List;

public interface ItemFactory {
    Object createItem(Context context);
    List getItems();
}
