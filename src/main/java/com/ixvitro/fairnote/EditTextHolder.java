/*
 * Holds one final reference to an AppCompatEditText, set once in the constructor.
 */
package com.ixvitro.fairnote;

import androidx.appcompat.widget.AppCompatEditText;

public final class EditTextHolder {
    public final AppCompatEditText editText;

    public EditTextHolder(AppCompatEditText appCompatEditText) {
        this.editText = appCompatEditText;
    }
}
