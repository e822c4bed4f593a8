/*
 * Provides the options menu for the note screens, choosing its behaviour from kind and casting the
 * untyped target to the matching fragment. In one mode every callback is forwarded to a Fragment's
 * options-menu methods. The other two modes only act in onCreateMenu, where they inflate menu_note
 * and then set visibility, titles, icons and action placement from the fragment's note and
 * activity state. In those two modes onPrepareMenu and onMenuClosed do nothing and
 * onMenuItemSelected returns false.
 */
package com.ixvitro.fairnote;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;

import com.ixvitro.fairnote.model.Note;

public final class NoteMenuProvider implements MenuProvider {
    // kind 0: edit-note screen, 1: fragment host, anything else: new-note screen.
    public final byte kind;
    /**
     * Cast on every callback to the type that kind requires, so a target of the wrong type throws
     * ClassCastException on the first menu callback.
     */
    public final Object target;

    public NoteMenuProvider(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    private final void skipMenuUpdate(Menu menu) {}

    private final void skipMenuReset(Menu menu) {}

    private final void skipMenuRefresh(Menu menu) {}

    private final void skipMenuCleanup(Menu menu) {}

    @Override
    public final void onPrepareMenu(Menu menu) {
        switch (this.kind) {
            case 0: {
                break;
            }
            case 1: {
                ((Fragment) this.target).onPrepareOptionsMenu(menu);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        switch (this.kind) {
            case 0: {
                this.configureNoteMenu(menu, menuInflater);
                break;
            }
            case 1: {
                ((Fragment) this.target).onCreateOptionsMenu(menu, menuInflater);
                break;
            }
            default: {
                this.configureEditMenu(menu, menuInflater);
                break;
            }
        }
    }

    @Override
    public final void onMenuClosed(Menu menu) {
        switch (this.kind) {
            case 0: {
                break;
            }
            case 1: {
                ((Fragment) this.target).onOptionsMenuClosed(menu);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returning false for kinds other than 1 leaves the selection unconsumed, so other menu
     * handlers still receive it.
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        switch (this.kind) {
            case 0: {
                return false;
            }
            case 1: {
                return ((Fragment) this.target).onOptionsItemSelected(menuItem);
            }
            default: {
                return false;
            }
        }
    }

    /**
     * The steps run in order, and later steps override earlier ones. The first loop shows most
     * items, the middle steps adjust single items, and the trashed-note loop near the end resets
     * the visibility of every item.
     */
    private final void configureNoteMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuRes.menu_note, menu);
        EditNoteFragment editFragment = (EditNoteFragment) this.target;
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            // These five items keep their inflated visibility here and are shown only by the
            // search and dirty branches further down.
            if (item.getItemId() != ViewIds.checklist && item.getItemId() != ViewIds.undo &&
                    item.getItemId() != ViewIds.redo && item.getItemId() != ViewIds.prev_match &&
                    item.getItemId() != ViewIds.next_match) {
                item.setVisible(true);
            }
        }
        MenuItem reminderMenuItem = menu.findItem(ViewIds.reminders);
        reminderMenuItem.setTitle(AppUtils.reminderLabel(editFragment.requireActivity(), editFragment.activity.note));
        // A null or non-positive reminder id counts as no reminder. For example, id 0 gets the
        // notifications icon and id 5 gets the notifications-off icon.
        if (editFragment.activity.note.getReminderId() == null || editFragment.activity.note.getReminderId() <= 0L) {
            reminderMenuItem.setIcon(DrawableIds.ic_notifications_white_24dp);
        } else {
            reminderMenuItem.setIcon(DrawableIds.ic_notifications_off_white_24dp);
        }
        MenuItem pinMenuItem = menu.findItem(ViewIds.pin);
        pinMenuItem.setTitle(AppUtils.pinLabel(editFragment.requireActivity(), editFragment.activity.note));
        if (editFragment.activity.note.getPinned()) {
            pinMenuItem.setIcon(DrawableIds.ic_campaign_off_white_24dp);
        } else {
            pinMenuItem.setIcon(DrawableIds.ic_campaign_white_24dp);
        }

        MenuItem pinTopItem = menu.findItem(ViewIds.pin_top);
        Note note = editFragment.activity.note;
        // Shown only for a note with a positive id that is neither archived nor trashed. A null id
        // or id 0 hides it.
        pinTopItem.setVisible(note.getId() != null && note.getId() > 0L && !note.getArchived() && !note.getTrashed());
        pinTopItem.setTitle(editFragment.requireContext().getString(note.isTopPinned() ? StringResources.unpin_from_top : StringResources.pin_note_to_top));
        pinTopItem.setIcon(note.isTopPinned() ? DrawableIds.ic_keep_off_white_24dp : DrawableIds.ic_keep_white_24dp);

        MenuItem archiveItem = menu.findItem(ViewIds.archive_note);
        if (editFragment.activity.note.getArchived()) {
            archiveItem.setTitle(editFragment.getString(StringResources.unarchive_note));
            archiveItem.setIcon(DrawableIds.ic_unarchive_white_24dp);
        } else {
            archiveItem.setTitle(editFragment.getString(StringResources.archive_note));
            archiveItem.setIcon(DrawableIds.ic_archive_white_24dp);
        }

        // For a text note, view_readonly is not touched here, so it stays visible from the first
        // loop.
        if (editFragment.activity.note.getChecklist()) {
            menu.findItem(ViewIds.view_readonly).setVisible(false);
            menu.findItem(ViewIds.clear_checklist).setVisible(true);
            menu.findItem(ViewIds.remove_checked_items).setVisible(true);
			menu.findItem(ViewIds.move_checked_items_bottom).setVisible(true);
            menu.findItem(ViewIds.sort_items_alphabetically).setVisible(true);
        } else {
            menu.findItem(ViewIds.clear_checklist).setVisible(false);
			menu.findItem(ViewIds.remove_checked_items).setVisible(false);
            menu.findItem(ViewIds.move_checked_items_bottom).setVisible(false);
            menu.findItem(ViewIds.sort_items_alphabetically).setVisible(false);
        }

        // Both items are shown when getMpHash() returns null or hasValidHash() is true, and hidden
        // otherwise.
        menu.findItem(ViewIds.encrypt_note).setVisible(CollectionUtils.getMpHash() == null || CollectionUtils.hasValidHash());
        menu.findItem(ViewIds.attach_image).setVisible(CollectionUtils.getMpHash() == null || CollectionUtils.hasValidHash());

        // Covers three of the four search/dirty combinations. When search is inactive and the note
        // is not dirty, undo, redo and the match arrows stay hidden and placement is unchanged.
        // Match arrows appear only when scrollOffset is above 0. For example, with search active,
        // dirty set and scrollOffset 0, only undo and redo are shown and color and labels move to
        // overflow.
        if (editFragment.activity.searchActive && editFragment.dirty) {
            menu.findItem(ViewIds.undo).setVisible(true);
            menu.findItem(ViewIds.redo).setVisible(true);
            menu.findItem(ViewIds.assign_color).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            menu.findItem(ViewIds.assign_labels).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            if (editFragment.scrollOffset > 0) {
                MenuItem prevItem = menu.findItem(ViewIds.prev_match);
                prevItem.setVisible(true);
                MenuItem nextItem = menu.findItem(ViewIds.next_match);
                nextItem.setVisible(true);
                MenuItem shareItem = menu.findItem(ViewIds.send_share);
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                MenuItem encryptItem = menu.findItem(ViewIds.encrypt_note);
                encryptItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else if (editFragment.activity.searchActive && !editFragment.dirty) {
            if (editFragment.scrollOffset > 0) {
                MenuItem prevItem = menu.findItem(ViewIds.prev_match);
                prevItem.setVisible(true);
                MenuItem nextItem = menu.findItem(ViewIds.next_match);
                nextItem.setVisible(true);
                MenuItem assignColorItem = menu.findItem(ViewIds.assign_color);
                assignColorItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                MenuItem assignLabelsItem = menu.findItem(ViewIds.assign_labels);
                assignLabelsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else if (!editFragment.activity.searchActive && editFragment.dirty) {
            MenuItem undoItem = menu.findItem(ViewIds.undo);
            undoItem.setVisible(true);
            MenuItem redoItem = menu.findItem(ViewIds.redo);
            redoItem.setVisible(true);
            MenuItem assignColorItem = menu.findItem(ViewIds.assign_color);
            assignColorItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            MenuItem assignLabelsItem = menu.findItem(ViewIds.assign_labels);
            assignLabelsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // For a trashed note this loop overrides every earlier visibility choice, leaving only
        // restore, remove_permanently, copy_to_clipboard and export_text_file.
        if (editFragment.activity.note.getTrashed()) {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem trashItem = menu.getItem(i);
                trashItem.setVisible(trashItem.getItemId() == ViewIds.restore ||
                        trashItem.getItemId() == ViewIds.remove_permanently ||
                        trashItem.getItemId() == ViewIds.copy_to_clipboard ||
                        trashItem.getItemId() == ViewIds.export_text_file);
            }
        } else {
            for (int i = 0; i < menu.size(); ++i) {
                MenuItem trashItem = menu.getItem(i);
                if (trashItem.getItemId() == ViewIds.restore) {
                    trashItem.setVisible(false);
                } else if (trashItem.getItemId() == ViewIds.remove_permanently) {
                    trashItem.setVisible(false);
                }
            }
        }

        // With a snapshot present, discard_edits keeps the visibility set above, which is visible
        // unless the note is trashed.
        if (editFragment.activity.noteSnapshot == null) {
            menu.findItem(ViewIds.discard_edits).setVisible(false);
        }

        // Runs last so the tint covers the icons chosen above.
        MiscUtils.tintMenuIcons(editFragment.activity.toolbarForeground, menu);
    }

    /**
     * Inflates the same menu_note but starts by hiding each item, then shows only share, color,
     * labels and checklist.
     */
    private final void configureEditMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(MenuRes.menu_note, menu);
        NewNoteFragment newNoteFragment = (NewNoteFragment) this.target;
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
            if (item.getItemId() == ViewIds.send_share || item.getItemId() == ViewIds.assign_color ||
                    item.getItemId() == ViewIds.assign_labels || item.getItemId() == ViewIds.checklist) {
                item.setVisible(true);
            }

            // The checklist item's icon and title show the mode the user can switch to. With
            // checklistMode on, it offers switching to text.
            if (item.getItemId() == ViewIds.checklist) {
                if (newNoteFragment.noteActivity.checklistMode) {
                    item.setIcon(DrawableIds.ic_assignment_white_24dp);
                    item.setTitle(StringResources.switch_to_text);
                } else {
                    item.setIcon(DrawableIds.ic_checklist_white_24dp);
                    item.setTitle(StringResources.switch_to_checklist);
                }
            }
        }

        // After the loop, encrypt_note and attach_image follow the same hash rule as the edit
        // screen, and reminders, pin and pin_top are shown unconditionally.
        menu.findItem(ViewIds.encrypt_note).setVisible(CollectionUtils.getMpHash() == null || CollectionUtils.hasValidHash());
        menu.findItem(ViewIds.attach_image).setVisible(CollectionUtils.getMpHash() == null || CollectionUtils.hasValidHash());
        menu.findItem(ViewIds.reminders).setVisible(true);
        menu.findItem(ViewIds.pin).setVisible(true);
        menu.findItem(ViewIds.pin_top).setVisible(true);

        MiscUtils.tintMenuIcons(newNoteFragment.noteActivity.toolbarForeground, menu);
    }
}
