/*
 * Reacts to text edits in one of three targets chosen by kind: 0 is an AppDialog, 1 is an
 * appcompat SearchView, and any other value is a material SearchView. Only onTextChanged does
 * work, while the before and after callbacks and the private hooks are empty. Each branch casts
 * target to its type, so kind and target must agree or a ClassCastException follows.
 */
package com.ixvitro.fairnote;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

public final class InputTextWatcher implements TextWatcher {
    /**
     * Picks the branch in onTextChanged and so the type that target is cast to.
     */
    public final byte kind;
    public final KeyEvent.Callback target;

    public InputTextWatcher(KeyEvent.Callback targetObj, byte b) {
        this.kind = b;
        this.target = targetObj;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // 8 is View.GONE, and a branch sets 0 (View.VISIBLE) only when it decides to show a view.
        int visibility = 8;
        switch (this.kind) {
            case 0: {
                // dialog input: enable the positive button and refresh the hint
                int length = charSequence.toString().length();
                AppDialog appDialog = (AppDialog) this.target;
                boolean z;
                // Only a non-cancelable builder ties the positive button to the input: empty text
                // (length 0) disables it, and otherwise z stays false and the button is left as it
                // is.
                if (!appDialog.builder.cancelable) {
                    z = length == 0;
                    appDialog.getButton(Sentiment.POSITIVE).setEnabled(!z);
                } else {
                    z = false;
                }
                if (appDialog.hintContainer != null) {
                    appDialog.builder.getClass();
                    appDialog.hintContainer.setVisibility(8);
                    boolean z2 = z && length == 0 || length < -1;
                    // Passes the builder's hint resource while z2 is false, and 0 otherwise.
                    DownloadDialogs.setTextRes(!z2 ? appDialog.builder.hintResId : 0, appDialog.hintText);
                    appDialog.getButton(Sentiment.POSITIVE).setEnabled(!z2);
                }
                appDialog.builder.getClass();
                break;
            }
            case 1: {
                // appcompat search view: update its buttons for the new query
                SearchView searchView = (SearchView) this.target;
                // Stores the current query in Kkk and tests it in one step; TextUtils.isEmpty also
                // treats null as empty.
                boolean empty = TextUtils.isEmpty(searchView.Kkk = searchView.Wwwwwwwwwwwww.getText());
                searchView.Wwwwwwwwwwww(!empty);
                // Wwwwww becomes visible and Wwwwwwww is hidden only when Kkkkk is set,
                // Kkkkkkkkkkkk is not, and the query is empty; in every other case Wwwwww gets
                // GONE.
                if (searchView.Kkkkk && !searchView.Kkkkkkkkkkkk && empty) {
                    searchView.Wwwwwwww.setVisibility(8);
                    visibility = 0;
                }
                searchView.Wwwwww.setVisibility(visibility);
                searchView.Wwwwwwwwwwwwwwww();
                searchView.Wwwwwwwwwwwww();
                // Compares with the previous text kept in Kkkk, so this branch runs only on a real
                // change.
                if (searchView.Kkkkkkkkkkkkkkkk != null && !TextUtils.equals(charSequence, searchView.Kkkk)) {
                    charSequence.toString();
                    searchView.Kkkkkkkkkkkkkkkk.getClass();
                }
                // Updated last so that the next call compares against this text.
                searchView.Kkkk = charSequence.toString();
                break;
            }
            // Empty text leaves visibility at 8, which hides the view.
            default:
                // material search view: show the clear button only while there is text
                ((com.google.android.material.search.SearchView) this.target).Wwwwwwwwwwwwwwwww
                        .setVisibility(charSequence.length() > 0 ? 0 : visibility);
                break;
        }
    }

    /**
     * These private hooks do nothing and nothing in this class calls them.
     */
    private void hookOnChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void hookEditableAfter(Editable editable) {
    }

    private void hookBeforeChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void hookCountChange(int i, int i2, int i3, CharSequence charSequence) {
    }

    private void hookEditableCheck(Editable editable) {
    }

    private void hookEditableEmpty(Editable editable) {
    }

}
