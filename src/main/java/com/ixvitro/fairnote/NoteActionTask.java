/*
 * Performs one action on a note shown in a NotesFragment, chosen by the action byte. Action 3
 * defers action 0 behind an exact-alarm permission check. Action 4 deletes the note's image rows
 * and then posts action 6 to the UI thread, which updates the in-memory notes and the list.
 * Permanent deletion and image removal both do nothing unless the fragment is still added. After
 * their change they refresh the note counts and the widgets, and deletion also refreshes the
 * options menu.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Action codes:
 *
 * 0: show download prompt and remember the note and its position
 * 1: show label dialog
 * 2: pin/unpin
 * 3: run action 0 through MiscUtils.runIfExactAlarmAllowed
 * 4: check the note's image entries, then run action 6 on the UI thread
 * 5: delete the note permanently
 * 6 and others: remove the note's images
 */
public final class NoteActionTask implements Runnable {

    public final byte action;
    public final NotesFragment fragment;
    public final Note note;
    public final int position;

    public NoteActionTask(NotesFragment fragment, Note note, int position, byte action) {
        this.action = action;
        this.fragment = fragment;
        this.note = note;
        this.position = position;
    }

    @Override
    public final void run() {

        switch (this.action) {

            case 0:
                DownloadDialogs.showDownloadPrompt(this.fragment.mainActivity.getSupportFragmentManager(),
                        this.fragment);
                // The prompt receives only the fragment, so the note and its list position are
                // stored on the fragment for later use.
                this.fragment.pendingNote = this.note;
                this.fragment.pendingPosition = this.position;
                break;

            case 1:
                this.fragment.showNewLabelDialog(this.note, this.position);
                break;

            case 2:
                this.fragment.setNotePinned(note, position);
                break;

            case 3:
                // The activity is unwrapped before the permission check, and the deferred task is
                // the same note and position with action 0.
                MiscUtils.runIfExactAlarmAllowed(MiscUtils.unwrapActivity(fragment.getActivity()),
                        new NoteActionTask(this.fragment, this.note, this.position, (byte) 0));
                break;

            // The image rows are deleted on this thread, and the list update (action 6) is posted to
            // the UI thread. Nothing happens if there are no image entries; without a host activity
            // the rows are deleted but the list is not updated.
            case 4:
                NoteRepository stringPool = AppServices.INSTANCE.getStore();
                List<Long> noteIdList = Collections.singletonList(this.note.getId());

                if (stringPool.hasImageEntries(noteIdList)) {
                    // Rows are removed by raw SQL, with the note id bound as a parameter rather
                    // than concatenated into the statement.
                    LocalApplication.instance.daoSession.getDatabase().execSQL("delete from NOTE_IMAGE where note_id = ?", new Object[] {this.note.getId()});
                    if (this.fragment.getActivity() != null) {
                        this.fragment.getActivity().runOnUiThread(
                                new NoteActionTask(this.fragment, this.note, this.position, (byte) 6));
                    }
                }
                break;

            case 5:
                // The database removal is also inside this check, so nothing is deleted while the
                // fragment is detached.
                if (this.fragment.isAdded()) {

                    MiscUtils.removeNoteById(this.note.getId());

                    // Only a positive reminder id has a reminder to cancel; null and 0 are
                    // skipped.
                    if (this.note.getReminderId() != null && this.note.getReminderId() > 0) {
                        NoteNotificationHelper.removeReminder(this.note, this.fragment.getActivity());
                    }

                    if (this.note.getPinned()) {
                        NoteNotificationHelper.cancelPinNotification(this.note.getId(), this.fragment.getActivity());
                    }

                    this.fragment.removeNoteFromList(this.note.getId());

                    // When the last note is gone, the empty state replaces the list; otherwise
                    // only the row at the stored position is removed from the adapter.
                    if (CollectionUtils.isEmptyCollection(this.fragment.notes)) {
                        this.fragment.updateEmptyState();
                    } else
                        this.fragment.notesRecyclerView.getAdapter().notifyItemRemoved(this.position);

                    Toasty.normal(LocalApplication.instance,
                                    this.fragment.getString(StringResources.note_removed_permanently),
                                    Toast.LENGTH_SHORT)
                            .show();

                    this.fragment.mainActivity.updateNoteCounts();

                    MiscUtils.updateWidgetsAsync(this.fragment.getActivity());

                    this.fragment.updateOptionsMenu();
                }
                break;

            default:
                if (this.fragment.isAdded()) {
                    // The count is zeroed on this object and on the first entry from
                    // loadActiveNotes with the same id, so the list copy and the loaded copy
                    // agree.
                    this.note.setNoteImageCount(0);

                    ArrayList<Note> masterNotes = (ArrayList<Note>) MainActivity.loadActiveNotes();
                    for (Note mn : masterNotes) {
                        if (mn.getId().equals(this.note.getId())) {
                            mn.setNoteImageCount(0);
                            break;
                        }
                    }

                    // A list that shows only notes with images drops this note, since its image
                    // count is now 0; other lists just redraw the row.
                    if (this.fragment.isImageList) {
                        this.fragment.removeNoteFromList(this.note.getId());

                        if (CollectionUtils.isEmptyCollection(this.fragment.notes)) {
                            this.fragment.updateEmptyState();
                        } else
                            this.fragment.notesRecyclerView.getAdapter().notifyItemRemoved(this.position);
                    } else
                        this.fragment.notesRecyclerView.getAdapter().notifyItemChanged(this.position);

                    Toasty.normal(LocalApplication.instance,
                                    this.fragment.getString(StringResources.images_removed),
                                    Toast.LENGTH_SHORT).
                            show();

                    this.fragment.mainActivity.updateNoteCounts();

                    MiscUtils.updateWidgetsAsync(this.fragment.getActivity());
                }
                break;
        }
    }
}
