/*
 * Runs the action a user picks from a note's action list. The chosen index is turned into its
 * label from `actions`, and that label is matched against localized string resources. Each match
 * either calls the fragment directly, opens a confirmation, colour or password dialog with a
 * callback that carries the note and its row position, or updates the store and then the list.
 * Mode 0 checks a shorter set of labels than any other mode. Encrypting or decrypting needs a
 * password first, so the pending request is saved in fragment fields before the password dialog
 * opens.
 */
package com.ixvitro.fairnote;

import android.content.Intent;
import android.widget.Toast;

import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds what a single pick needs: the fragment, the labels as shown, the note, its row and the
 * mode. As a TextCallback it receives the picked index from the list dialog.
 */
public final class NoteActionHandler implements TextCallback {

    /**
     * Most actions are delegated to this fragment's methods, and the encryption flow writes its
     * fields.
     */
    public final NotesFragment fragment;

    public final Note note;

    /**
     * The note's row in the fragment's list; it is passed on to fragment methods and callbacks,
     * and used for notifyItemRemoved.
     */
    public final int position;

    /**
     * Labels in display order, read as Strings. Actions are chosen by comparing label text, not
     * position, so a label that matches no resource string does nothing.
     */
    public final ArrayList actions;

    /**
     * 0 selects the shorter set of labels; any other value selects the full set.
     */
    public final byte mode;

    public NoteActionHandler(NotesFragment fragment, ArrayList actions, Note note, int position, byte mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.actions = actions;
        this.note = note;
        this.position = position;
    }

    @Override
    public void onValueChanged(int which, CharSequence text) {
        NoteRepository dao;
        switch (mode) {
            case 0:
                int colorInt;
                String selection = (String) actions.get(which);

                // Either favorites label runs the same toggleStarred call.
                if (selection.equals(this.fragment.getString(R.string.add_to_favorites)) || selection.equals(this.fragment.getString(R.string.remove_from_favorites)))
                    this.fragment.toggleStarred(this.note, this.position);
                else if (selection.equals(this.fragment.getString(R.string.change_color))) {
                    // The picker opens on the note's current colour, and ColorPickerCallback gets
                    // the note and row so it can apply the new choice.
                    colorInt = AppUtils.resolveNoteColorInt(this.note);
                    AppUtils.showColorPicker(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            colorInt, new ColorPickerCallback(this.fragment,
                                    this.note,
                                    this.position));

                } else if (selection.equals(this.fragment.getString(R.string.decrypt_note))) {
                    // Only this branch clears refreshList before the encryption flow; the encrypt
                    // branch in the other mode leaves it unchanged.
                    this.fragment.refreshList = false;
                    long noteId = this.note.getId();
                    boolean encrypted = this.note.getEncrypted();
                    // Remember the pending change until a password is available
                    this.fragment.encryptSelectedMode = false;
                    // Stores the opposite of the note's current state: an encrypted note gives
                    // encryptMode false, a plain note gives true.
                    this.fragment.encryptMode = !encrypted;
                    this.fragment.noteId = noteId;
                    // The row position is kept in sortMode so the password callback can find the
                    // note's row later.
                    this.fragment.sortMode = this.position;
                    // If getMpHash() has text, the existing password is requested. Otherwise the
                    // user must set one first, through EncryptPromptAction created with code 8.
                    if (CollectionUtils.hasText(CollectionUtils.getMpHash()))
                        this.fragment.showPasswordDialog();
                    else
                        MiscUtils.showSetPasswordDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                                new EncryptPromptAction(this.fragment, (byte) 8));
                } else if (selection.equals(this.fragment.getString(R.string.set_reminder)))
                    this.fragment.confirmToggleLock(this.note, this.position, false);
                else if (selection.equals(this.fragment.getString(R.string.remove_reminder)))
                    this.fragment.removeReminder(this.note, this.position);
                else if (selection.equals(this.fragment.getString(R.string.pin_note_to_status_bar)))
                    this.fragment.confirmToggleLock(this.note, this.position, true);
                else if (selection.equals(this.fragment.getString(R.string.unpin_from_status_bar)))
                    this.fragment.unpinNote(this.note, this.position);
                else if (selection.equals(this.fragment.getString(R.string.pin_note_to_top)))
                    this.fragment.pinToTop(this.note);
                else if (selection.equals(this.fragment.getString(R.string.unpin_from_top)))
                    this.fragment.removeFromTop(this.note);
                else if (selection.equals(this.fragment.getString(R.string.archive_note)))
                    AppUtils.showConfirmDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            R.string.archive_note_confirm,
                            R.string.archive, R.string.cancel,
                            this.fragment.getString(R.string.archive_note),
                            new NoteDialogCallback(this.fragment, this.note, this.position, (byte) 1));
                else if (selection.equals(this.fragment.getString(R.string.unarchive_note)))
                    this.fragment.unarchiveNote(this.note, this.position);
                else if (selection.equals(this.fragment.getString(R.string.remove_permanently)))
                    AppUtils.showConfirmDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            R.string.remove_permanently_confirm,
                            R.string.remove, R.string.cancel,
                            this.fragment.getString(R.string.remove_note),
                            new NoteDialogCallback(this.fragment, this.note, this.position, (byte) 3));
                else if (selection.equals(this.fragment.getString(R.string.remove_images)))
                    AppUtils.showConfirmDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            R.string.remove_images_confirm,
                            R.string.remove, R.string.cancel,
                            this.fragment.getString(R.string.remove_images),
                            new NoteDialogCallback(this.fragment, this.note, this.position, (byte) 0));

                // Returning here keeps the mode-0 case from falling into the default case.
                return;
            // Any mode other than 0 also handles delete, share, copy, restore, batch selection,
            // read-only view, edit, labels and encrypt.
            default:
                selection = (String) actions.get(which);

                if (selection.equals(this.fragment.getString(R.string.add_to_favorites)) || selection.equals(this.fragment.getString(R.string.remove_from_favorites)))
                    this.fragment.toggleStarred(this.note, this.position);
                else if (selection.equals(this.fragment.getString(R.string.delete_note)))
                    AppUtils.showConfirmDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            R.string.delete_note_confirm,
                            R.string.delete, R.string.cancel,
                            this.fragment.getString(R.string.delete_note),
                            new NoteDialogCallback(this.fragment, this.note, this.position, (byte) 4));
                else if (selection.equals(this.fragment.getString(R.string.share_note))) {
                    // Title and text come from the store by id rather than from the in-memory
                    // Note.
                    dao = AppServices.INSTANCE.getStore();
                    RequestConfig configuration = dao.getNoteTitleAndContent(this.note.getId());
                    // The share uses the modified date when there is one, and falls back to the
                    // creation date when it is null.
                    Date modifiedDate = (this.note.getModifiedOn() != null) ? this.note.getModifiedOn() : this.note.getCreatedOn();
                    MiscUtils.shareNote((String) configuration.title, (String) configuration.text, modifiedDate, this.note.getChecklist(), this.note.getMeta(), MiscUtils.unwrapActivity(this.fragment.getActivity()));
                } else if (selection.equals(this.fragment.getString(R.string.make_a_copy))) {
                    // A copy opens NoteActivity on the same note id with CLONE set to true.
                    Intent intent;
                    // Images are not part of the copy, so the user is warned first.
                    if (this.note.getNoteImageCount() > 0)
                        Toasty.normal(LocalApplication.instance, this.fragment.getString(R.string.images_not_copied), Toast.LENGTH_SHORT).show();

                    intent = new Intent(this.fragment.getActivity(), NoteActivity.class);

                    intent.putExtra("NOTE_ID", this.note.getId().longValue());
                    intent.putExtra("CLONE", true);

                    this.fragment.startActivity(intent);
                    // After the editor starts, the current activity is finished, so it is no
                    // longer on the back stack.
                    this.fragment.getActivity().finish();
                } else if (selection.equals(this.fragment.getString(R.string.restore_note))) {
                    dao = AppServices.INSTANCE.getStore();
                    // Local state changes only if the store reports that at least one row was
                    // updated. If the count is 0, the note and the list stay as they are.
                    long count = dao.updateNoteFlag("trashed", false, this.note.getId());
                    if (count > 0L) {
                        // Besides clearing the trashed flag, a restored note also loses its
                        // top-pin rank.
                        this.note.setTrashed(false);
                        this.note.setTopPinRank(null);
                        this.fragment.restoreNote(this.note, this.position);
                    }
                } else if (selection.equals(this.fragment.getString(R.string.remove_permanently))) {
                    // runListTask takes a list of ids, so the single id is wrapped in a
                    // one-element list.
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(this.note.getId());

                    dao = AppServices.INSTANCE.getStore();
                    if (dao.runListTask(ids)) {
                        // The note is removed from the fragment's list first, so the emptiness
                        // check below sees the count after removal. If the last note is removed,
                        // the empty state is shown instead of an item-removed notification.
                        this.fragment.removeNoteFromList(this.note.getId());
                        if (CollectionUtils.isEmptyCollection(this.fragment.notes)) {
                            this.fragment.updateEmptyState();
                        } else {
                            this.fragment.notesRecyclerView.getAdapter().notifyItemRemoved(this.position);
                        }

                        // Toast, note counts and options menu are refreshed only when runListTask
                        // returned true.
                        Toasty.normal(LocalApplication.instance, this.fragment.getString(R.string.note_removed_permanently), Toast.LENGTH_SHORT).show();
                        this.fragment.mainActivity.updateNoteCounts();
                        this.fragment.updateOptionsMenu();
                    }
                } else if (selection.equals(this.fragment.getString(R.string.change_color))) {
                    colorInt = AppUtils.resolveNoteColorInt(this.note);
                    AppUtils.showColorPicker(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            colorInt, new ColorPickerCallback(this.fragment,
                                    this.note,
                                    this.position));
                } else if (selection.equals(this.fragment.getString(R.string.change_labels))) {
                    this.fragment.showLabelPicker(this.note, this.position);
                } else if (selection.equals(this.fragment.getString(R.string.encrypt_note))) {
                    // This sets up the same pending request as the decrypt label in mode 0:
                    // encryptMode is the opposite of the note's state, with the note id and row
                    // saved for the password callback.
                    long noteId = this.note.getId();
                    boolean encrypted = this.note.getEncrypted();
                    // Remember the pending change until a password is available
                    this.fragment.encryptSelectedMode = false;
                    this.fragment.encryptMode = !encrypted;
                    this.fragment.noteId = noteId;
                    this.fragment.sortMode = this.position;
                    if (CollectionUtils.hasText(CollectionUtils.getMpHash()))
                        this.fragment.showPasswordDialog();
                    else
                        MiscUtils.showSetPasswordDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                                new EncryptPromptAction(this.fragment, (byte) 8));
                } else if (selection.equals(this.fragment.getString(R.string.set_reminder))) {
                    // Setting a reminder and pinning to the status bar both call
                    // confirmToggleLock; the last argument, false here and true below, tells them
                    // apart.
                    this.fragment.confirmToggleLock(this.note, this.position, false);
                } else if (selection.equals(this.fragment.getString(R.string.remove_reminder))) {
                    this.fragment.removeReminder(this.note, this.position);
                } else if (selection.equals(this.fragment.getString(R.string.pin_note_to_status_bar))) {
                    this.fragment.confirmToggleLock(this.note, this.position, true);
                } else if (selection.equals(this.fragment.getString(R.string.unpin_from_status_bar))) {
                    this.fragment.unpinNote(this.note, this.position);
                } else if (selection.equals(this.fragment.getString(R.string.pin_note_to_top))) {
                    this.fragment.pinToTop(this.note);
                } else if (selection.equals(this.fragment.getString(R.string.unpin_from_top))) {
                    this.fragment.removeFromTop(this.note);
                } else if (selection.equals(this.fragment.getString(R.string.select_note_batch_mode))) {
                    this.fragment.toggleBatchSelection(this.note, this.position);
                } else if (selection.equals(this.fragment.getString(R.string.view_readonly))) {
                    this.fragment.openNoteReadonly(this.note.getId());
                } else if (selection.equals(this.fragment.getString(R.string.edit_note))) {
                    this.fragment.openNote(this.note);
                } else if (selection.equals(this.fragment.getString(R.string.archive_note))) {
                    AppUtils.showConfirmDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            R.string.archive_note_confirm,
                            R.string.archive, R.string.cancel,
                            this.fragment.getString(R.string.archive_note),
                            new NoteDialogCallback(this.fragment, this.note, this.position, (byte) 1));
                } else if (selection.equals(this.fragment.getString(R.string.unarchive_note))) {
                    this.fragment.unarchiveNote(this.note, this.position);
                } else if (selection.equals(this.fragment.getString(R.string.remove_images))) {
                    AppUtils.showConfirmDialog(MiscUtils.unwrapActivity(this.fragment.getActivity()),
                            R.string.remove_images_confirm,
                            R.string.remove, R.string.cancel,
                            this.fragment.getString(R.string.remove_images),
                            new NoteDialogCallback(this.fragment, this.note, this.position, (byte) 0));
                }
                // Every label, matched or not, ends here, so a mode other than 0 has no further
                // effect.
                return;
        }
    }
}
