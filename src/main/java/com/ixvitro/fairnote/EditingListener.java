package com.ixvitro.fairnote;

/**
 * The multiple-choice callback of a label picker: the chosen positions arrive through
 * ItemsSelectedListener.onItemsSelected.
 */
public interface EditingListener extends ItemsSelectedListener {
}
