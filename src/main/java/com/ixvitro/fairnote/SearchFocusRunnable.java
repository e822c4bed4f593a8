/*
 * Performs one of four actions on a SearchView, chosen by mode: focus the input and show the soft
 * keyboard, clear focus and hide the keyboard, or call one of two view methods. The two keyboard
 * branches try the view's insets controller first. They fall back to InputMethodManager when no
 * controller is found or the view's flag is off.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.search.SearchView;

public final class SearchFocusRunnable implements Runnable
{
    public final byte mode;
    public final SearchView searchView;

    public SearchFocusRunnable(SearchView searchView, byte mode) {
        this.mode = mode;
        this.searchView = searchView;
    }

    @Override
    public final void run()
    {
        switch (mode) {
            case 0:
            {
                // focus the input and show the keyboard
                int unused = SearchView.Kkkkkkkkkkkkkkkkkkkkkk;
                View input = searchView.Wwwwwwwwwwwwwwwwww;
                if (input.requestFocus()) {
                    input.sendAccessibilityEvent(8);
                }
                // When the flag is set and a controller exists, the keyboard is shown through the
                // controller. The method then returns and skips the InputMethodManager call below.
                if (searchView.Kkkkkkkkkkkkkkkkkkkkkkkkkk) {
                    InsetsController controller = InsetsCompat.getInsetsController(input);
                    if (controller != null) {
                        controller.impl.showIme();
                        return;
                    }
                }
                input.getContext().getSystemService(InputMethodManager.class).showSoftInput(input, 1);
                break;
            }
            case 1:
            {
                // clear focus and hide the keyboard
                int unused = SearchView.Kkkkkkkkkkkkkkkkkkkkkk;
                View input = searchView.Wwwwwwwwwwwwwwwwww;
                input.clearFocus();
                // Hiding follows the same order as showing: the controller is tried first and the
                // method returns as soon as it is used.
                if (searchView.Kkkkkkkkkkkkkkkkkkkkkkkkkk) {
                    InsetsController controller = InsetsCompat.getInsetsController(input);
                    if (controller != null) {
                        controller.impl.hideIme();
                        return;
                    }
                }
                InputMethodManager inputMethodManager = input.getContext().getSystemService(InputMethodManager.class);
                // The manager is null-checked before it hides the keyboard using the input's
                // window token.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
                break;
            }
            // Mode 2 and every other value fall through to one of the two view methods with no
            // focus handling.
            case 2:
                searchView.Wwwwwwwwwwwwwwwwwwwwwww();
                break;
            default:
                searchView.Wwwwwwwwwwwwwwwwwwwwwwwww();
        }
    }
}
