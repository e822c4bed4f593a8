/*
 * Handles a color picked for one note of the list. The picked color is turned into its name, and
 * the default color is stored as null. The color column is written through NoteRepository, and the
 * Note object changes only when that update reports a row. Afterwards the note's row and the
 * widgets are refreshed.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;

/**
 * A color picked for a note of the list.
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
        setColor(note, stored);
        if (fragment.notesRecyclerView != null && fragment.notesRecyclerView.getAdapter() != null) {
            fragment.notesRecyclerView.getAdapter().notifyItemChanged(position);
        }
        MiscUtils.updateWidgetsAsync(fragment.getActivity());
    }

    private static void setColor(Note note, String color) {
        // The in-memory note follows the database only when the update count is above zero, so a
        // failed write leaves the old color on the object.
        if (NoteRepository.updateNoteField(note.getId(), "color", color) > 0L) {
            note.setColor(color);
        }
    }
}
