/*
 * Encrypts a batch of selected notes and drives a progress dialog, with the action byte picking
 * the job. Action 0 does the work: it posts action 1 to the UI thread to size the progress bar,
 * then loads each selected note by id. Notes that exist and are not yet encrypted are passed to
 * AppUtils.encryptNote with the request's password. Each note posts one progress step as action 2,
 * 3 or the default case. Notes that encryptNote reports as updated go through updateNoteInList for
 * both lists, pinned ones are gathered, and the gathered list goes to a TaskRunnable on the UI
 * thread at the end.
 */
package com.ixvitro.fairnote;

import androidx.fragment.app.FragmentActivity;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.List;

public final class NoteSearchTask implements Runnable {
    public final byte action;
    public final SyncRequest owner;

    public NoteSearchTask(SyncRequest owner, byte b) {
        this.action = b;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte b = this.action;
        SyncRequest syncRequest = this.owner;
        switch (b) {
            case 0:
                FragmentActivity fragmentActivity = (FragmentActivity) syncRequest.context;
                fragmentActivity.runOnUiThread(new NoteSearchTask(syncRequest, (byte) 1));
                ArrayList arrayList = new ArrayList();
                // Each id posts exactly one progress step whichever branch it takes, so with three
                // ids the bar ends at the maximum of three set by action 1.
                for (Long noteId : (List<Long>) syncRequest.selectedNoteIds) {
                    AppServices.INSTANCE.getNoteRepository().getClass();
                    Note entity = NoteRepository.getNoteWithImageCount(noteId);
                    if (entity == null) {
                        fragmentActivity.runOnUiThread(new NoteSearchTask(syncRequest, (byte) 2));
                    } else if (entity.getEncrypted()) {
                        fragmentActivity.runOnUiThread(new NoteSearchTask(syncRequest, (byte) 3));
                    } else {
                        entity.getId();
                        boolean updated = AppUtils.encryptNote(entity, (String) syncRequest.password);
                        fragmentActivity.runOnUiThread(new NoteSearchTask(syncRequest, (byte) 4));
                        // Only notes for which encryptNote returned true are updated in the lists
                        // or collected as pinned.
                        if (updated) {
                            CollectionUtils.updateNoteInList(entity, (List) syncRequest.allNotes);
                            CollectionUtils.updateNoteInList(entity, (List) syncRequest.notes);
                            if (entity.getPinned()) {
                                arrayList.add(entity);
                            }
                        }
                    }
                }
                fragmentActivity.runOnUiThread(new TaskRunnable(syncRequest, arrayList, (byte) 1));
                return;
            case 1:
                AppDialog appDialog = (AppDialog) syncRequest.progressDialog;
                int size = ((List) syncRequest.selectedNoteIds).size();
                // A builder progress of -2 or less refuses a maximum and calls throwIllegalState
                // instead.
                if (appDialog.builder.progress > -2) {
                    appDialog.progressBar.setMax(size);
                } else {
                    SettingsCallbacks.throwIllegalState("Cannot use setMaxProgress() on this dialog.");
                }
                return;
            case 2:
                MiscUtils.incrementProgress((AppDialog) syncRequest.progressDialog);
                return;
            case 3:
                MiscUtils.incrementProgress((AppDialog) syncRequest.progressDialog);
                return;
            default:
                MiscUtils.incrementProgress((AppDialog) syncRequest.progressDialog);
                return;
        }
    }
}
