package com.ixvitro.fairnote;

/** Called when one of an AppDialog's buttons is pressed. */
public interface DialogButtonListener {
    void onClick(AppDialog dialog, Sentiment which);
}
