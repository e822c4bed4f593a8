package com.ixvitro.fairnote;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the title (kind 0) or content (kind 1) field of the edit fragment and hands the current
 * texts to scheduleSave.
 */
public final class TitleWatcher implements TextWatcher {
    public final EditNoteFragment fragment;
    public final byte kind;

    public TitleWatcher(EditNoteFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditNoteFragment fragment = this.fragment;
        if (fragment.titleEdit == null || fragment.contentEdit == null) {
            return;
        }
        fragment.scheduleSave(fragment.titleEdit.getText().toString(), fragment.contentEdit.getText().toString());
    }
}
