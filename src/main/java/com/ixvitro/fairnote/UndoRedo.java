/*
 * Records every change made to one TextView as an EditHistory.Edit (start offset, replaced text,
 * inserted text) and replays entries through apply: undo swaps an entry's inserted text back for
 * its replaced text, and redo does the reverse. history.position counts the entries currently
 * applied, and the applying flag keeps replayed changes out of the history.
 */
package com.ixvitro.fairnote;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Undo and redo for one text field: a TextWatcher records each change in history, and undo/redo
 * apply the recorded changes backwards or forwards.
 */
public final class UndoRedo implements TextWatcher {
    public final EditHistory history = new EditHistory();
    public final TextView textView;
    /**
     * True only while apply replaces text, because the watcher callbacks fired by that replace
     * would otherwise record the replay as a new edit.
     */
    private boolean applying;
    private CharSequence before;

    public UndoRedo(TextView textView) {
        this.textView = textView;
        textView.addTextChangedListener(this);
    }

    public void undo() {
        if (history.position <= 0) {
            return;
        }
        history.position--;
        EditHistory.Edit edit = (EditHistory.Edit) history.entries.get(history.position);
        apply(edit.start, edit.after, edit.before);
    }

    public void redo() {
        if (history.position >= history.entries.size()) {
            return;
        }
        EditHistory.Edit edit = (EditHistory.Edit) history.entries.get(history.position);
        history.position++;
        apply(edit.start, edit.before, edit.after);
    }

    private void apply(int start, CharSequence from, CharSequence to) {
        Editable text = textView.getEditableText();
        // Example: an edit at 3 that replaced "ab" with "xyz" is undone by replacing [3,6) with
        // "ab", leaving the cursor at 5, and redone by replacing [3,5) with "xyz", leaving the
        // cursor at 6. An end past the text skips the step.
        int end = start + (from == null ? 0 : from.length());
        if (text == null || end > text.length()) {
            return;
        }
        applying = true;
        try {
            text.replace(start, end, to == null ? "" : to);
        } finally {
            applying = false;
        }
        int cursor = start + (to == null ? 0 : to.length());
        if (textView instanceof android.widget.EditText) {
            ((android.widget.EditText) textView).setSelection(cursor);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!applying) {
            before = s.subSequence(start, start + count).toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!applying) {
            history.add(new EditHistory.Edit(start, this.before, s.subSequence(start, start + count).toString()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
