package com.ixvitro.fairnote;

/** Called with the position of the item tapped in a list dialog. */
public interface ItemClickListener {
    void onItemClick(int which);
}
