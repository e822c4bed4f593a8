/*
 * Only the after-change callback acts, so the button state is recomputed once per edit from the
 * final text.
 */
package com.ixvitro.fairnote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Enables a button only while the watched text has at least minLength characters.
 */
public final class EnableOnTextWatcher implements TextWatcher {
    public final View button;
    public final int minLength;

    public EnableOnTextWatcher(View button, int minLength) {
        this.button = button;
        this.minLength = minLength;
        // Disabled until the first edit, even if the field already holds enough text.
        button.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With minLength 3, "ab" disables the button and "abc" enables it.
        button.setEnabled(s.length() >= minLength);
    }
}
