/*
 * In mode 0, encrypts each note with the task password and posts progress and a final failure
 * count to the settings activity's UI thread; any other mode only calls task.finish(0).
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.SettingsActivity;
import com.ixvitro.fairnote.model.Note;

import java.util.List;

public final class NoteCountTask implements Runnable {
    public final byte mode;
    public final EncryptTask task;

    public NoteCountTask(EncryptTask task, byte mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        int count = 0;
        switch (mode) {
            case 0:
                SettingsActivity settingsActivity = (SettingsActivity) task.activity;
                List<Note> notes = (List<Note>) task.notes;
                // When the task supplied no notes, falls back to querying every note that is
                // neither encrypted nor trashed.
                if (!CollectionUtils.isNotEmpty(notes)) {
                    notes = AppServices.INSTANCE.getBuffer12().queryNotes(" and a.encrypted != 1 and a.trashed != 1 ");
                }

                // With nothing to encrypt, a mode-1 NoteCountTask is posted to the UI thread,
                // which ends the task through finish(0).
                if (CollectionUtils.isEmptyCollection(notes)) {
                    settingsActivity.runOnUiThread(new NoteCountTask(task, (byte) 1));
                    break;
                }
                settingsActivity.runOnUiThread(new TaskRunnable(task, notes, (byte) 8));

                AppDialog appDialog = (AppDialog) task.progressDialog;
                // Each note is reloaded by id with its image count; a missing note posts UiTask
                // mode 4, otherwise the note is encrypted and UiTask mode 5 is posted.
                for (Note note : notes) {
                    Note withImageCount = AppServices.INSTANCE.getBuffer12().getNoteWithImageCount(note.getId());
                    if (withImageCount == null) {
                        settingsActivity.runOnUiThread(new UiTask(appDialog, (byte) 4));
                    } else {
                        // count tallies failures: it rises only when encryptNote returns false, so
                        // three notes with one failure report 1.
                        if (!AppUtils.encryptNote(withImageCount, (String) task.password)) ++count;
                        settingsActivity.runOnUiThread(new UiTask(appDialog, (byte) 5));
                    }
                }

                // The count is posted once, after every note has been tried.
                settingsActivity.runOnUiThread(new ShowCountRunnable(task, count, (byte) 4));

                break;
            default:
                task.finish(0);
        }
    }
}
