package com.ixvitro.fairnote;

import androidx.fragment.app.FragmentActivity;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.List;

public final class NoteSearchTask implements Runnable {
    public final byte action;
    public final DeleteRequest owner;

    public NoteSearchTask(DeleteRequest owner, byte b) {
        this.action = b;
        this.owner = owner;
    }

    @Override
    public final void run() {
        byte b = this.action;
        DeleteRequest deleteRequest = this.owner;
        // Case 0 does the repository work. It hands UI updates to new tasks with codes 1 to 4 via
        // runOnUiThread.
        switch (b) {
            case 0:
                FragmentActivity fragmentActivity = (FragmentActivity) deleteRequest.activity;
                fragmentActivity.runOnUiThread(new NoteSearchTask(deleteRequest, (byte) 1));
                ArrayList arrayList = new ArrayList();
                // Every id posts exactly one increment (code 2, 3 or 4), so five ids fill a bar
                // whose maximum is five.
                for (Long noteId : (List<Long>) deleteRequest.noteIds) {
                    Providers.INSTANCE.getNoteRepository().getClass();
                    Note entity = NoteRepository.getNoteWithImageCount(noteId);
                    if (entity == null) {
                        fragmentActivity.runOnUiThread(new NoteSearchTask(deleteRequest, (byte) 2));
                    } else if (entity.getEncrypted()) {
                        fragmentActivity.runOnUiThread(new NoteSearchTask(deleteRequest, (byte) 3));
                    } else {
                        entity.getId();
                        boolean updated = NoteUpdater.updateNote(entity, (String) deleteRequest.newValue);
                        fragmentActivity.runOnUiThread(new NoteSearchTask(deleteRequest, (byte) 4));
                        // Only pinned notes that were updated are collected and passed on to
                        // TaskRunnable code 1.
                        if (updated) {
                            CommonUtils.updateNoteInList(entity, (List) deleteRequest.allNotes);
                            CommonUtils.updateNoteInList(entity, (List) deleteRequest.shownNotes);
                            if (entity.getPinned()) {
                                arrayList.add(entity);
                            }
                        }
                    }
                }
                fragmentActivity.runOnUiThread(new TaskRunnable(deleteRequest, arrayList, (byte) 1));
                return;
            case 1:
                AppDialog appDialog = (AppDialog) deleteRequest.progressDialog;
                int size = ((List) deleteRequest.noteIds).size();
                // The maximum is set only when the builder's progress is above -2.
                if (appDialog.builder.progress > -2) {
                    appDialog.progressBar.setMax(size);
                } else {
                    Checks.illegalState("Cannot use setMaxProgress() on this dialog.");
                }
                return;
            case 2:
                MiscUtils.incrementProgress((AppDialog) deleteRequest.progressDialog);
                return;
            case 3:
                MiscUtils.incrementProgress((AppDialog) deleteRequest.progressDialog);
                return;
            // Code 4 reaches this branch and, like 2 and 3, advances progress by one.
            default:
                MiscUtils.incrementProgress((AppDialog) deleteRequest.progressDialog);
                return;
        }
    }
}
