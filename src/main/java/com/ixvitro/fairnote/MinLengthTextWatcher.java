/*
 * Enables a view only while the watched text, trimmed of surrounding whitespace, is at least a
 * minimum length, rechecking on every change.
 */
package com.ixvitro.fairnote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class MinLengthTextWatcher implements TextWatcher {
    public final byte minLength;
    public final View target;

    public MinLengthTextWatcher(View target, int minLength) {
        this.target = target;
        // Narrowed to a byte, so values above 127 wrap; for example, 200 becomes -56 and any text
        // then passes.
        this.minLength = (byte) minLength;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Trimming makes whitespace-only input count as empty: with minLength 1, "  " disables the
        // target and " a " enables it.
        target.setEnabled(s.toString()
                .trim()
                .length() >= minLength);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
