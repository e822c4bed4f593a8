package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * A color picked for a note of the list, or, with no note, for every selected note (batch mode).
 * The default note color is stored as no color.
 */
public final class ColorPickerCallback implements ColorChooserCallback {
    public final NotesFragment fragment;
    public final Note note;
    public final int position;

    public ColorPickerCallback(NotesFragment fragment, Note note, int position) {
        this.fragment = fragment;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onAccentColorSelected(int color) {
        String name = NoteActions.colorNameAt(color);
        String stored = NoteActions.isDefaultColor(name) ? null : name;
        NotesFragment fragment = this.fragment;
        if (note != null) {
            setColor(note, stored);
            if (fragment.notesRecyclerView != null && fragment.notesRecyclerView.getAdapter() != null) {
                fragment.notesRecyclerView.getAdapter().notifyItemChanged(position);
            }
        } else {
            for (Long noteId : new ArrayList<Long>((List<Long>) NotesFragment.selectedNoteIds)) {
                Note selected = fragment.findNoteById(noteId);
                if (selected != null) {
                    setColor(selected, stored);
                }
            }
            fragment.exitBatchMode();
        }
        MiscUtils.updateWidgetsAsync(fragment.getActivity());
    }

    private static void setColor(Note note, String color) {
        if (NoteRepository.updateNoteField(note.getId(), "color", color) > 0L) {
            note.setColor(color);
        }
    }
}
