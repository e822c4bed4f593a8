/*
 * Asks a window's insets controller to show the soft-keyboard (IME) inset.
 */
package com.ixvitro.fairnote;

import android.view.Window;
import android.view.WindowInsets;

public abstract class KeyboardUtils {
    public static void showKeyboard(Window window) {
        window.getDecorView().getWindowInsetsController().show(WindowInsets.Type.ime());
    }
}
