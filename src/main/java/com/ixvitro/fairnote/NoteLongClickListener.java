/*
 * Handles a long press on a note row in the notes list. It records that the context menu has been
 * found, reads the Note from the row's container tag and flags the fragment's context menu as
 * open. Unless selection mode is on, it builds a list of option labels that depends on whether the
 * note is encrypted and whether the list is the trash. It then shows the labels in a dialog whose
 * pick goes to a NoteActionHandler, given the same list, the note, the adapter position and a mode
 * byte of 0 for encrypted notes or 1 otherwise.
 */
package com.ixvitro.fairnote;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;

public final class NoteLongClickListener implements View.OnLongClickListener {
    public final ItemClickSupport host;

    public NoteLongClickListener(ItemClickSupport host) {
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Without a registered long-click callback the press is ignored; the fragment is reached
        // only through that callback.
        if (host.onItemLongClickListener != null) {
            RecyclerView.ViewHolder holder = host.recyclerView.getChildViewHolder(view);
            NotesCallback callback = host.onItemLongClickListener;
            int position = holder.getAdapterPosition();
            NotesFragment fragment = callback.fragment;
            // Remember that the user has discovered the context menu.
            if (!LocalApplication.instance.prefs.getBoolean("PREF_CONTEXT_MENU_EXPLORED",
                    false)) {
                Prefs.putBoolean("PREF_CONTEXT_MENU_EXPLORED", true);
            }
            // Relies on the container view's tag holding the row's Note; another type there fails
            // the cast.
            Note note = (Note) view.findViewById(ViewIds.container).getTag();
            note.getId();
            // Set before the selection-mode check, so it is flagged even when no menu is shown.
            fragment.contextMenuOpen = true;
            if (!NotesFragment.inSelectionMode) {
                ArrayList<String> options = new ArrayList<>();
                // Encrypted notes get a reduced set of options.
                if (note.getEncrypted()) {
                    String favoriteLabel = fragment.getString(note.getStarred() ? StringResources.remove_from_favorites
                            : StringResources.add_to_favorites);
                    String optionLabel = reminderOption(fragment.requireContext(), note);
                    String optionalLabel = statusBarOption(fragment.requireContext(), note);
                    String pinLabel = fragment.requireContext()
                            .getString(note.isTopPinned() ? StringResources.unpin_from_top : StringResources.pin_note_to_top);
                    options.add(fragment.getString(StringResources.change_color));
                    options.add(optionLabel);
                    // The status-bar entry is added only when its label has text.
                    if (CollectionUtils.hasText(optionalLabel)) {
                        options.add(optionalLabel);
                    }
                    // Pinning to the top is offered only for notes that are neither archived nor
                    // trashed.
                    if (!note.getArchived() && !note.getTrashed()) {
                        options.add(pinLabel);
                    }
                    options.add(fragment.getString(StringResources.decrypt_note));
                    options.add(favoriteLabel);
                    if (fragment.isArchiveList) {
                        options.add(fragment.getString(StringResources.unarchive_note));
                    } else {
                        options.add(fragment.getString(StringResources.archive_note));
                    }
                    if (note.getNoteImageCount() > 0) {
                        options.add(fragment.getString(StringResources.remove_images));
                    }
                    options.add(fragment.getString(StringResources.remove_permanently));
                    showOptions(fragment.requireContext(), options,
                            new NoteActionHandler(fragment, options, note, position, (byte) 0));
                    return false;
                }
                // Trashed notes get just share, restore and permanent removal.
                if (fragment.isTrashList) {
                    options.add(fragment.getString(StringResources.share_note));
                    options.add(fragment.getString(StringResources.restore_note));
                    options.add(fragment.getString(StringResources.remove_permanently));
                } else {
                    String optionLabel = reminderOption(fragment.requireContext(), note);
                    String optionalLabel = statusBarOption(fragment.requireContext(), note);
                    String pinLabel = fragment.requireContext()
                            .getString(note.isTopPinned() ? StringResources.unpin_from_top : StringResources.pin_note_to_top);
                    options.add(fragment.getString(StringResources.share_note));
                    options.add(fragment.getString(StringResources.change_color));
                    options.add(fragment.getString(StringResources.change_labels));
                    options.add(optionLabel);
                    if (CollectionUtils.hasText(optionalLabel)) {
                        options.add(optionalLabel);
                    }
                    if (!note.getArchived() && !note.getTrashed()) {
                        options.add(pinLabel);
                    }
                    options.add(fragment.getString(StringResources.encrypt_note));
                    // Checklists get no read-only toggle; other notes get "edit" when notes open
                    // read-only by default and "view read-only" otherwise.
                    if (!note.getChecklist()) {
                        if (AppSettings.noteOpenReadonly) {
                            options.add(fragment.getString(StringResources.edit_note));
                        } else {
                            options.add(fragment.getString(StringResources.view_readonly));
                        }
                    }
                    options.add(fragment.getString(StringResources.make_a_copy));
                    options.add(fragment.getString(note.getStarred() ? StringResources.remove_from_favorites : StringResources.add_to_favorites));
                    options.add(fragment.getString(StringResources.select_note_batch_mode));
                    if (fragment.isArchiveList) {
                        options.add(fragment.getString(StringResources.unarchive_note));
                    } else {
                        options.add(fragment.getString(StringResources.archive_note));
                    }
                    if (note.getNoteImageCount() > 0) {
                        options.add(fragment.getString(StringResources.remove_images));
                    }
                    options.add(fragment.getString(StringResources.delete_note));
                }
                showOptions(fragment.requireContext(), options,
                        new NoteActionHandler(fragment, options, note, position, (byte) 1));
            }
        }
        // Every path returns false, so Android does not treat the long click as consumed.
        return false;
    }

    /** "Set reminder", or "remove reminder" when the note has one. */
    private static String reminderOption(Context context, Note note) {
        // A null or non-positive reminder id counts as no reminder; for example, id 0 gives "set
        // reminder" and id 42 gives "remove reminder".
        boolean hasReminder = note.getReminderId() != null && note.getReminderId() > 0L;
        return context.getString(hasReminder ? StringResources.remove_reminder : StringResources.set_reminder);
    }

    /** "Pin to status bar", or "unpin" when the note is pinned there. */
    private static String statusBarOption(Context context, Note note) {
        return context.getString(note.getPinned() ? StringResources.unpin_from_status_bar : StringResources.pin_note_to_status_bar);
    }

    /** The note's context menu: a plain list whose pick goes to the handler. */
    private static void showOptions(Context context, ArrayList<String> options, NoteActionHandler handler) {
        // The handler is set as the dialog's item callback before it is shown.
        DialogBuilder builder = new DialogBuilder(context);
        builder.setItems(options);
        builder.itemsCallback = handler;
        builder.show();
    }
}
