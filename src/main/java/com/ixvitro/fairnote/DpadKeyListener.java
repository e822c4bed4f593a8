/*
 * Moves an EditText's cursor on D-pad presses: up and down move one line, left and right move one
 * character, and each of these consumes the event.
 */
package com.ixvitro.fairnote;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public final class DpadKeyListener implements View.OnKeyListener {
    public final EditText editText;

    public DpadKeyListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only key-down events (action 0) are handled; other actions return false, so the view
        // still processes them.
        if (keyEvent.getAction() != 0) {
            return false;
        }
        EditText editText = this.editText;
        if (i == 19) {
            MiscUtils.moveCursorByLine(-1, editText);
            return true;
        } else if (i != 20) {
            if (i == 21) {
                MiscUtils.moveCursorByChar(editText, false);
                return true;
            } else if (i != 22) {
                return false;
            } else {
                MiscUtils.moveCursorByChar(editText, true);
                return true;
            }
        } else {
            MiscUtils.moveCursorByLine(1, editText);
            return true;
        }
    }
}
