package com.ixvitro.fairnote;

import android.text.Editable;

/** Gets the text typed into an AppDialog's input field when its positive button is pressed. */
public interface MenuActionListener {
    void onInput(AppDialog dialog, Editable text);
}
