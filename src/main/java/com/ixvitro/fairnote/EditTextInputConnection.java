/*
 * Wraps an input method connection around an EditText. Batch ends and key events first notify the
 * outer EditText through EditText.onInputEvent, and an IndexOutOfBoundsException from committing
 * text is absorbed instead of reaching the keyboard.
 */
package com.ixvitro.fairnote;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.neopixl.pixlui.components.edittext.EditText;

public final class EditTextInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final EditText outerEditText;

    public EditTextInputConnection(EditText editText, InputConnection def, EditText outerEditText) {
        // Passing true makes the wrapper mutable, so setTarget can later swap the wrapped
        // connection.
        super(def, true);
        this.editText = editText;
        this.outerEditText = outerEditText;
    }

    @Override
    public final boolean beginBatchEdit() {
        editText.length();
        return super.beginBatchEdit();
    }

    @Override
    public final boolean commitText(CharSequence cs, int newCursorPosition) {
        try {
            // An IndexOutOfBoundsException here is swallowed and reported to the input method as
            // success, even though the text may not have changed.
            return super.commitText(cs, newCursorPosition) ;
        }
        catch (IndexOutOfBoundsException ignored){}
        return true;
    }

    @Override
    public final boolean endBatchEdit() {
        editText.length();
        // The outer field is notified before the batch is closed on the wrapped connection.
        EditText.onInputEvent(outerEditText);
        return super.endBatchEdit();
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent event) {
        EditText noteText = this.outerEditText;
        // The outer field is notified before the key is forwarded, for every key code.
        EditText.onInputEvent(noteText);
        String ss;
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            ss = noteText.getText().toString();
        }
        boolean b = super.sendKeyEvent(event);
        return b;
    }

}
