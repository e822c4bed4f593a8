/*
 * Click handler that forwards a click to the given SearchView, with action choosing which of three
 * SearchView calls is made.
 */
package com.ixvitro.fairnote;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchClickListener implements View.OnClickListener {

  public final byte action;
  public final SearchView searchView;

  public SearchClickListener(SearchView searchView, byte action) {
    this.action = action;
    this.searchView = searchView;
  }

  @Override
  public final void onClick(View view) {
    SearchClickListener searchClickListener = this;
    switch (action) {
      // Action 0 sets the text of searchView.Wwwwwwwwwwwwwwwwww to an empty string before its
      // call; action 1 and every other value make a single call without changing any text.
      case 0:
        {
          SearchView searchView = searchClickListener.searchView;
          int i = SearchView.Kkkkkkkkkkkkkkkkkkkkkk;
          searchView.Wwwwwwwwwwwwwwwwww.setText("");
          searchView.Wwwwwwwwwwwwwwwwwwwwwwwww();
          return;
        }
      case 1:
        {
          SearchView searchView = searchClickListener.searchView;
          int i = SearchView.Kkkkkkkkkkkkkkkkkkkkkk;
          searchView.Wwwwwwwwwwwwwwwwwwwwwww();
          return;
        }
      default:
        {
          SearchView searchView = searchClickListener.searchView;
          int i = SearchView.Kkkkkkkkkkkkkkkkkkkkkk;
          searchView.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww();
          return;
        }
    }
  }
}
