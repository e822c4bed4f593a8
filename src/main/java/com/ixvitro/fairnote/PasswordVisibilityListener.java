/*
 * Checkbox listener that shows or hides the characters in a password field and an optional confirm
 * field, then restores focus. It reads slot 0 of the shared fields array, which
 * FocusKeyboardListener in mode 0 keeps pointing at the last focused field. It re-focuses that
 * field and posts a LoadTask to it.
 */
package com.ixvitro.fairnote;

import android.widget.CompoundButton;
import android.widget.EditText;

public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public final EditText passwordField;
    public final EditText confirmField;
    public final EditText[] fields;

    public PasswordVisibilityListener(EditText passwordField, EditText confirmField, EditText[] fields) {
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.fields = fields;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MiscUtils.setPasswordVisible(this.passwordField, isChecked);
        final EditText confirmField = this.confirmField;
        // A null confirm field is skipped.
        if (confirmField != null) {
            MiscUtils.setPasswordVisible(confirmField, isChecked);
        }

        final EditText[] fields = this.fields;
        final EditText currentField = fields[0];
        // A null slot means no field has gained focus yet, so focus is left alone.
        if (currentField != null) {
            currentField.requestFocus();
            // Posting defers the LoadTask until the view's message queue runs it, after
            // requestFocus has returned.
            currentField.post(new LoadTask(currentField, (byte) 1));
        }
    }
}
