/*
 * Focus listener shared by a group of text fields that works in one of two modes. Mode 0 records
 * the most recently focused EditText in slot 0 of the shared array, which
 * PasswordVisibilityListener reads back. Any other mode hides the soft keyboard once none of the
 * listed fields holds focus.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FocusKeyboardListener implements View.OnFocusChangeListener {

    public final byte mode;
    public final EditText[] fields;

    // mode 0 - get current field
    // mode 1 - hide keyboard when no field has focus
    public FocusKeyboardListener(EditText[] fields, byte mode) {
        this.mode = mode;
        this.fields = fields;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final EditText[] fields = this.fields;

        switch (this.mode) {
            case 0:
                if (hasFocus && v instanceof EditText) {
                    // Losing focus leaves the slot unchanged, so it keeps the last field that had
                    // focus.
                    fields[0] = (EditText) v;
                }
                break;
            default:
                // When focus moves from one field in the group to another, the keyboard stays up,
                // because the first field found with focus ends the check.
                for (EditText field : fields) {
                    if (field.hasFocus()) {
                        return;
                    }
                }
                final InputMethodManager inputMethodManager =
                    v.getContext().getSystemService(InputMethodManager.class);
                // A missing InputMethodManager skips the hide rather than failing.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                break;
        }
    }
}
