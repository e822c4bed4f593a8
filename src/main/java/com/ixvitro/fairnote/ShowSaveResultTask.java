/*
 * Does nothing once the activity is finishing or destroyed; otherwise a failure only shows a
 * toast, and a success updates counts, rebuilds thumbnails when the editor fragment exists and
 * confirms with a toast. The count is set on both the open note and the matching note of the
 * active list so the two agree.
 */
package com.ixvitro.fairnote;

import android.widget.Toast;

import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;

import es.dmoral.toasty.Toasty;

/**
 * Tells the result of storing an imported image on the main thread. On success the note's image
 * count (existingCount + 1) goes to the note and its cached copy, and the thumbnails are built
 * again.
 */
public final class ShowSaveResultTask implements Runnable {
    public final NoteActivity activity;
    public final boolean success;
    public final int existingCount;

    public ShowSaveResultTask(NoteActivity activity, boolean success, int existingCount) {
        this.activity = activity;
        this.success = success;
        this.existingCount = existingCount;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!success) {
            Toasty.normal(LocalApplication.instance, activity.getString(StringResources.attach_image_failed), Toast.LENGTH_LONG).show();
            return;
        }
        Note note = activity.note;
        // A note without an id gets no count update, only thumbnails and the toast.
        if (note != null && note.getId() != null) {
            // ShowResultTask passes the stored image count minus one, so with 3 images stored
            // existingCount is 2 and the count set is 3.
            note.setNoteImageCount(existingCount + 1);
            for (Object o : MainActivity.loadActiveNotes()) {
                Note cached = (Note) o;
                if (note.getId().equals(cached.getId())) {
                    cached.setNoteImageCount(existingCount + 1);
                    break;
                }
            }
        }
        if (activity.editNoteFragment != null) {
            activity.editNoteFragment.generateThumbnail();
        }
        Toasty.normal(LocalApplication.instance, activity.getString(StringResources.image_added), Toast.LENGTH_SHORT).show();
    }
}
