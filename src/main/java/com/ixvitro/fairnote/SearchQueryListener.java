package com.ixvitro.fairnote;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Search box of MainActivity: the notes of the list shown are filtered by title and content (encrypted notes
 * are never searched) into MainActivity.searchResults, shown by a search list.
 * With "search_full_match" only whole words match. hideCount keeps the result count hidden.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;
    public final SearchView searchView;
    public final boolean hideCount;

    public SearchQueryListener(MainActivity activity, SearchView searchView, boolean hideCount) {
        this.activity = activity;
        this.searchView = searchView;
        this.hideCount = hideCount;
    }

    /** Submitting shows the results (a search list takes the place of the current list). */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        if (activity.searchActive) {
            search(query, true);
        }
        return true;
    }

    /**
     * While the results are on screen they follow the typing; before that only the query is kept.
     * A query put back into the box by MainActivity (the one kept, e.g. from SEARCH_QUERY) shows
     * its results at once.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        // An empty box (also what expanding the search item sets) keeps the query and results.
        if (!activity.searchActive || query == null || query.isEmpty()) {
            return false;
        }
        search(query, query.equals(activity.searchQuery));
        return true;
    }

    private void search(String query, boolean show) {
        MainActivity activity = this.activity;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
        boolean listed = fragment instanceof NotesFragment && ((NotesFragment) fragment).isSearchList;
        if (!show && !listed) {
            return;
        }
        activity.searchQuery = query;
        ArrayList results = MainActivity.searchResults;
        if (results == null) {
            results = new ArrayList();
            MainActivity.searchResults = results;
        }
        results.clear();
        if (query != null && query.trim().length() > 0) {
            String needle = query.trim().toLowerCase(Locale.getDefault());
            Pattern word = AppSettings.searchFullMatch
                    ? Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(needle) + "(?![\\p{L}\\p{N}])") : null;
            // The list shown (Favorites, a label, ...); all notes before any list was built.
            List shown = activity.currentNotes != null ? activity.currentNotes : MainActivity.loadActiveNotes();
            for (Note note : (List<Note>) shown) {
                if (!note.getEncrypted() && (matches(note.getTitle(), needle, word) || matches(note.getContent(), needle, word))) {
                    results.add(note);
                }
            }
        }
        NotesFragment list = listed ? (NotesFragment) fragment : null;
        if (listed && results.isEmpty()) {
            list.updateEmptyState();
        } else if (listed && list.notesRecyclerView.getAdapter() != null
                && list.notesRecyclerView.getVisibility() == View.VISIBLE) {
            list.notesRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            // A new search list builds its adapter and shows the results (or the empty text).
            Bundle args = new Bundle();
            args.putBoolean("SEARCH", true);
            args.putBoolean("HIDE_SEARCH_RESULT_COUNT", hideCount);
            list = new NotesFragment();
            list.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.fragment_container, list).commitAllowingStateLoss();
        }
    }

    private static boolean matches(String text, String needle, Pattern word) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.getDefault());
        return word == null ? lower.contains(needle) : word.matcher(lower).find();
    }
}
