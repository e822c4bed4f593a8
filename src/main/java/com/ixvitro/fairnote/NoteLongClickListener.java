package com.ixvitro.fairnote;

import android.view.View;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;

public final class NoteLongClickListener implements View.OnLongClickListener {
    public final ItemClickSupport host;

    public NoteLongClickListener(ItemClickSupport host) {
        this.host = host;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Nothing happens unless a long-click listener is registered.
        if (host.longClickListener != null) {
            androidx.recyclerview.widget.Wwwwwwwwwwwwwwwwwwww holder = host.recyclerView.Kkkkkkkkkkkkkkkkkkk(view);
            NoteLongClickCallback callback = host.longClickListener;
            int position = holder.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
            NoteListFragment fragment = callback.fragment;
            // Remember that the user has discovered the context menu.
            if (!LocalApplication.instance.sharedPreferences.getBoolean("PREF_CONTEXT_MENU_EXPLORED",
                    false)) {
                PrefsHelper.putBoolean("PREF_CONTEXT_MENU_EXPLORED", true);
            }
            // The note comes from the tag on the item's container view; that tag must be a Note.
            Note note = (Note) view.findViewById(Ids.container).getTag();
            note.getId();
            // Set even when the menu is suppressed below.
            fragment.contextMenuOpen = true;
            if (!NoteListFragment.contextMenuSuppressed) {
                ArrayList<String> options = new ArrayList<>();
                // Encrypted notes get a reduced set of options.
                if (note.getEncrypted()) {
                    String favoriteLabel = fragment.getStringResource(note.getStarred() ? Strings.remove_from_favorites
                            : Strings.add_to_favorites);
                    String optionLabel = NoteMenuUtils.getNoteOptionLabel(fragment.getHostContext(), note);
                    String optionalLabel = NoteMenuUtils.getOptionalNoteOptionLabel(fragment.getHostContext(), note);
                    String pinLabel = fragment.getHostContext()
                            .getString(note.isTopPinned() ? Strings.unpin_from_top : Strings.pin_note_to_top);
                    // Encrypted notes get no share, label, copy, edit or encrypt entries; decrypt
                    // stands in for encrypt.
                    options.add(fragment.getStringResource(Strings.change_color));
                    options.add(optionLabel);
                    // The optional label is listed only when non-empty.
                    if (TextUtil.isNotEmpty(optionalLabel)) {
                        options.add(optionalLabel);
                    }
                    // Pinning is offered only for notes neither archived nor trashed.
                    if (!note.getArchived() && !note.getTrashed()) {
                        options.add(pinLabel);
                    }
                    options.add(fragment.getStringResource(Strings.decrypt_note));
                    options.add(favoriteLabel);
                    // Archive or unarchive follows the list being shown, not the note's own flag.
                    if (fragment.showingArchived) {
                        options.add(fragment.getStringResource(Strings.unarchive_note));
                    } else {
                        options.add(fragment.getStringResource(Strings.archive_note));
                    }
                    if (note.getNoteImageCount() > 0) {
                        options.add(fragment.getStringResource(Strings.remove_images));
                    }
                    options.add(fragment.getStringResource(Strings.remove_permanently));
                    // The same list goes to the click listener, which receives 0 here and 1 for
                    // the other menus.
                    NoteMenuUtils.showListDialog(ListDialogs.builder(fragment.getHostContext()), options,
                            new NoteMenuClickListener(fragment, options, note, position, (byte) 0));
                    // Returning here keeps encrypted notes out of the trash branch, even while the
                    // trash is shown.
                    return false;
                }
                // Trashed notes get only share, restore and permanent removal.
                if (fragment.showingTrash) {
                    options.add(fragment.getStringResource(Strings.share_note));
                    options.add(fragment.getStringResource(Strings.restore_note));
                    options.add(fragment.getStringResource(Strings.remove_permanently));
                } else {
                    String optionLabel = NoteMenuUtils.getNoteOptionLabel(fragment.getHostContext(), note);
                    String optionalLabel = NoteMenuUtils.getOptionalNoteOptionLabel(fragment.getHostContext(), note);
                    String pinLabel = fragment.getHostContext()
                            .getString(note.isTopPinned() ? Strings.unpin_from_top : Strings.pin_note_to_top);
                    options.add(fragment.getStringResource(Strings.share_note));
                    options.add(fragment.getStringResource(Strings.change_color));
                    options.add(fragment.getStringResource(Strings.change_labels));
                    options.add(optionLabel);
                    if (TextUtil.isNotEmpty(optionalLabel)) {
                        options.add(optionalLabel);
                    }
                    if (!note.getArchived() && !note.getTrashed()) {
                        options.add(pinLabel);
                    }
                    options.add(fragment.getStringResource(Strings.encrypt_note));
                    // Checklists get no edit or read-only entry; other notes get one, chosen by
                    // openInEditMode.
                    if (!note.getChecklist()) {
                        if (NotePrefs.openInEditMode) {
                            options.add(fragment.getStringResource(Strings.edit_note));
                        } else {
                            options.add(fragment.getStringResource(Strings.view_readonly));
                        }
                    }
                    options.add(fragment.getStringResource(Strings.make_a_copy));
                    options.add(fragment.getStringResource(note.getStarred() ? Strings.remove_from_favorites : Strings.add_to_favorites));
                    options.add(fragment.getStringResource(Strings.select_note_batch_mode));
                    if (fragment.showingArchived) {
                        options.add(fragment.getStringResource(Strings.unarchive_note));
                    } else {
                        options.add(fragment.getStringResource(Strings.archive_note));
                    }
                    if (note.getNoteImageCount() > 0) {
                        options.add(fragment.getStringResource(Strings.remove_images));
                    }
                    options.add(fragment.getStringResource(Strings.delete_note));
                }
                NoteMenuUtils.showListDialog(ListDialogs.builder(fragment.getHostContext()), options,
                        new NoteMenuClickListener(fragment, options, note, position, (byte) 1));
            }
        }
        return false;
    }
}
