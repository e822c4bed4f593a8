/*
 * Reads done[0] and chosen only at dismiss, so both must be filled while the picker is open. For
 * each selected note it stores the label ids through NoteRepository, then updates the matching
 * notes from MainActivity.loadActiveNotes in memory, and finally leaves batch mode, rebuilds the
 * label menu and shows a toast.
 */
package com.ixvitro.fairnote;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Batch label picker of the note list: once it closes after "done", every selected note gets the
 * checked labels (chosen); a picker closed any other way, or with the starting set unchanged
 * (initial), changes nothing.
 */
public final class LabelDialogDismissListener implements DialogInterface.OnDismissListener {
    public final NotesFragment fragment;
    public final boolean[] done;
    public final ArrayList chosen;
    public final ArrayList initial;

    public LabelDialogDismissListener(NotesFragment fragment, boolean[] done, ArrayList chosen, ArrayList initial) {
        this.fragment = fragment;
        this.done = done;
        this.chosen = chosen;
        this.initial = initial;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Compared as sets, so order and repeats don't count: chosen [2, 1] against initial [1, 2]
        // changes nothing.
        if (!done[0] || new HashSet(chosen).equals(new HashSet(initial))) {
            return;
        }
        NotesFragment fragment = this.fragment;
        ArrayList<Long> labelIds = new ArrayList<>(new HashSet<Long>((List<Long>) chosen));
        ArrayList<Label> labels = new ArrayList<>();
        // Only ids with a Label in mainActivity.labels reach the in-memory notes; every id still
        // goes to updateNoteLabels.
        for (Label label : fragment.mainActivity.labels) {
            if (labelIds.contains(label.getId())) {
                labels.add(label);
            }
        }
        for (Long noteId : (List<Long>) NotesFragment.selectedNoteIds) {
            NoteRepository.updateNoteLabels(noteId, labelIds);
            for (Note note : (List<Note>) MainActivity.loadActiveNotes()) {
                if (note.getId().equals(noteId)) {
                    // Each matching note gets its own sorted copy, so no two notes share one list.
                    ArrayList<Label> copy = new ArrayList<>(labels);
                    Collections.sort(copy);
                    note.setLabelz(copy);
                }
            }
        }
        // Runs only after the loop has read NotesFragment.selectedNoteIds.
        fragment.exitBatchMode();
        fragment.mainActivity.rebuildLabelMenu();
        Toasty.normal(LocalApplication.instance, fragment.getString(StringResources.label_added), Toast.LENGTH_SHORT).show();
    }
}
