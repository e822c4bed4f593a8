/*
 * Relays focus changes to the SearchView's own query-text focus listener, reporting the SearchView
 * rather than the inner view as the source, and does nothing when no listener is set.
 */
package com.ixvitro.fairnote;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchFocusListener implements SearchView.OnFocusChangeListener {

    public final SearchView searchView;

    public SearchFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchView.OnFocusChangeListener parentListener = searchView.mOnQueryTextFocusChangeListener;
        if (parentListener != null) {
            parentListener.onFocusChange(searchView, hasFocus);
        }
    }
}
