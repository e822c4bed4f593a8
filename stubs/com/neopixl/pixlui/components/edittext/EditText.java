package com.neopixl.pixlui.components.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for pixlui's EditText (com.neopixl.pixlui), which no registry serves: an
 * AppCompatEditText with the one static hook the app calls.
 */
public class EditText extends AppCompatEditText {
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called by the app's input connection at the end of a batch edit and on key events; the
     * field is laid out again so its spans follow the edit.
     */
    public static void onInputEvent(EditText editText) {
        if (editText != null) {
            editText.requestLayout();
        }
    }
}
