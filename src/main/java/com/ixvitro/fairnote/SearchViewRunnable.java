/*
 * Runs one of two actions on a SearchView, chosen by a byte code. Code 0 calls a method on the
 * view itself, and any other code forwards a clear-focus call to the view's listener.
 */
package com.ixvitro.fairnote;

import androidx.appcompat.widget.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final byte taskType;
    public final SearchView view;

    public SearchViewRunnable(SearchView searchView, byte taskType) {
        this.taskType = taskType;
        this.view = searchView;
    }

    @Override
    public final void run() {
        byte type = this.taskType;
        SearchView searchView = this.view;
        switch (type) {
            case 0:
                searchView.Wwwwwwwwwwwwwww();
                return;
            default:
                SearchViewListener listener = searchView.Kkkkkkkkkkk;
                // The listener is used only when it is a ClearFocusListener. A null listener or
                // any other type leads to nothing.
                if (listener instanceof ClearFocusListener) {
                    listener.onClearFocus(null);
                    return;
                }
                return;
        }
    }
}
