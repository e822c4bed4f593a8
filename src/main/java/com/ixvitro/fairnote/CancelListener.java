package com.ixvitro.fairnote;

/** Called when an item of an AppDialog's list is chosen; true lets the choice stand. */
public interface CancelListener {
    boolean onSelection(AppDialog dialog, int which, CharSequence text);
}
