/*
 * Handles three kinds of dialog results for one note at one list position in NotesFragment. Button
 * clicks, picked by the kind byte, delete, archive, trash or batch-process the note. Text input
 * creates and assigns a new label. A multi-choice selection replaces the note's labels. Each path
 * keeps the note's label list sorted and refreshes that list item where it changes labels.
 */
package com.ixvitro.fairnote;

import android.text.Editable;
import android.widget.Toast;

import com.ixvitro.fairnote.model.Label;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteLabel;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;

public final class NoteDialogCallback implements DialogButtonListener, EditingListener, MenuActionListener {
    public final Note note;
    public final int position;
    public final NotesFragment fragment;
    public final byte kind;

    public NoteDialogCallback(NotesFragment homeFragment, Note note, int i, byte b) {
        this.kind = b;
        this.fragment = homeFragment;
        this.note = note;
        this.position = i;
    }

    @Override
    public final void onClick(AppDialog appDialog, Sentiment sentiment) {
        AppServices providers = AppServices.INSTANCE;
        Note note = this.note;
        int i = this.position;
        NotesFragment homeFragment = this.fragment;
        switch (this.kind) {
            case 0:
                // The work runs on a new thread, using NoteActionTask's kind 4.
                new Thread(new NoteActionTask(homeFragment, note, i, (byte) 4)).start();
                return;
            case 1:
                note.setArchived(true);
                // Archiving also drops the note's pin rank before the archived flag is saved.
                note.setTopPinRank(null);
                providers.getNoteRepository();
                NoteRepository.updateNoteFlag("archived", note.getArchived(), note.getId());
                homeFragment.onNoteRemoved(note, i, homeFragment.getString(StringResources.note_archived));
                return;
            case 2:
            default:
                // Kind 2 and any unlisted kind both trash the note.
                note.setTrashed(true);
                note.setTopPinRank(null);
                // An archived note is unarchived and that flag saved first, so a trashed note is
                // never also left archived.
                if (note.getArchived()) {
                    note.setArchived(false);
                    providers.getNoteRepository();
                    NoteRepository.updateNoteFlag("archived", note.getArchived(), note.getId());
                }
                providers.getNoteRepository();
                NoteRepository.updateNoteFlag("trashed", note.getTrashed(), note.getId());
                homeFragment.onNoteRemoved(note, i, homeFragment.getString(StringResources.note_trashed));
                return;
            case 3:
                // Wraps the single note id in a list for a background task that takes a list of
                // ids.
                ArrayList arrayList = new ArrayList();
                arrayList.add(note.getId());
                new Thread(new BackgroundTask3(homeFragment, arrayList, note, i)).start();
                return;
        }
    }

    @Override
    public final void onInput(AppDialog appDialog, Editable editable) {
        String trim = editable.toString().trim();
        NotesFragment homeFragment = this.fragment;
        Note note = this.note;
        int i = this.position;
        // Blank input shows an error and reopens the new-label dialog, so the user stays in label
        // creation.
        if (CollectionUtils.isEmptyText(trim)) {
            Toasty.normal(LocalApplication.instance, homeFragment.getString(StringResources.label_empty_error), Toast.LENGTH_SHORT).show();
            appDialog.dismiss();
            homeFragment.showNewLabelDialog(note, i);
            return;
        }
        // Duplicate names are detected against the activity's full label list, not only the note's
        // labels.
        if (!AppUtils.containsLabel(trim, homeFragment.mainActivity.labels)) {
            Label createLabel = AppUtils.createLabel(trim);
            // If creation returns null, nothing is assigned, but the dialog is still closed and
            // the picker reopened below.
            if (createLabel != null) {
                note.getLabelz().add(createLabel);
                Collections.sort(note.getLabelz());
                // Rebuilt from the already sorted labels, so labelIds keeps the same order as the
                // note's labels.
                homeFragment.labelIds = new ArrayList();
                for (Label label : note.getLabelz()) {
                    homeFragment.labelIds.add(label.getId());
                }
                NoteLabel noteLabel = new NoteLabel();
                noteLabel.setLabelId(createLabel.getId());
                noteLabel.setNoteId(note.getId());
                AppServices.INSTANCE.getNoteLabelRepository();
                try {
                    // A failed insert is only logged, and the list item, menu and toast still
                    // update as if it succeeded.
                    LocalApplication.instance.daoSession.getNoteLabelDao().insertOrReplace(noteLabel);
                } catch (Exception e) {
                    StringUtils.logError(e, e, "CHECK 23411mks");
                }
                homeFragment.notesRecyclerView.getAdapter().notifyItemChanged(i);
                // Adding to the shared label list and re-sorting it keeps the indices used by
                // onItemsSelected consistent with the picker.
                homeFragment.mainActivity.labels.add(createLabel);
                Collections.sort(homeFragment.mainActivity.labels);
                homeFragment.mainActivity.rebuildLabelMenu();
                Toasty.normal(LocalApplication.instance, homeFragment.getString(StringResources.label_created_and_assigned), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.normal(LocalApplication.instance, homeFragment.requireContext().getString(StringResources.label_with_same_name_already_exists, new Object[]{trim}), Toast.LENGTH_SHORT).show();
        }
        // Both the create and duplicate branches end here, closing the input dialog and returning
        // to the label picker.
        appDialog.dismiss();
        homeFragment.showLabelPicker(note, i);
    }

    @Override
    public final void onItemsSelected(AppDialog appDialog, Integer[] numArr) {
        NotesFragment homeFragment = this.fragment;
        homeFragment.labelIds = new ArrayList();
        Note note = this.note;
        // The selection fully replaces the note's labels, so an empty array leaves the note with
        // none.
        note.getLabelz().clear();
        for (Integer num : numArr) {
            // Each selected number is an index into the activity's label list and must be within
            // its bounds.
            Label label = homeFragment.mainActivity.labels.get(num.intValue());
            homeFragment.labelIds.add(label.getId());
            note.getLabelz().add(label);
        }
        Collections.sort(note.getLabelz());
        homeFragment.notesRecyclerView.getAdapter().notifyItemChanged(this.position);
    }
}
