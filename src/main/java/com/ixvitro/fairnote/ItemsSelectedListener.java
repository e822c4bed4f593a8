package com.ixvitro.fairnote;

/** Gets the positions checked in an AppDialog's multiple-choice list. */
public interface ItemsSelectedListener {
    void onItemsSelected(AppDialog dialog, Integer[] which);
}
