/*
 * Runs the completion step of one of four background jobs, selected by kind. Kind 0 passes the
 * export result to ExportNotesRunnable.onExportFinished, 1 finishes deleting an image shown in
 * ImageFullscreenActivity, 2 finishes saving a note and returns home, and any other value applies
 * the result of a WebDAV connection test. The fields are untyped and cast per kind, so each caller
 * must fill target, extra and payload in the layout its kind expects; flag carries the job's
 * success.
 */
package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Iterator;

/** Runs one of several completion callbacks; {@code kind} selects which one. */
public final class DeferredAction implements Runnable {
    public final byte kind;
    public final Object target;
    public final Object extra;
    public final Object payload;
    public final boolean flag;

    public DeferredAction(byte kind, Object target, Object extra, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Fixes kind 2 and puts the activity into extra and the dialog into target, the reverse of the
     * general constructor's argument order.
     */
    public DeferredAction(NoteActivity activity, AppDialog dialog, boolean flag, Intent homeIntent) {
        this.kind = 2;
        this.extra = activity;
        this.target = dialog;
        this.flag = flag;
        this.payload = homeIntent;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ExportNotesRunnable.onExportFinished((AppDialog) target, flag, (String) extra, (Activity) payload);
                return;
            case 1: {
                ImageFullscreenActivity activity = (ImageFullscreenActivity) target;
                boolean success = flag;
                NoteImage noteImage = (NoteImage) extra;
                Note note = (Note) payload;
                ArrayList<NoteImage> images = activity.images;
                // Cleared before the finishing check, so the flag resets even when the activity is
                // going away.
                activity.flagUnused = false;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (!success) {
                    Toasty.normal(LocalApplication.instance,
                            activity.getString(StringResources.attach_image_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                int removedIndex = -1;
                // An image without an id, or one no longer in the list, leaves removedIndex at -1
                // and the screen untouched.
                if (noteImage.getId() != null) {
                    for (int i = 0; i < images.size(); i++) {
                        if (noteImage.getId().equals(images.get(i).getId())) {
                            removedIndex = i;
                            break;
                        }
                    }
                }
                if (removedIndex < 0) {
                    return;
                }
                images.remove(removedIndex);
                activity.imageAdapter.notifyItemRemoved(removedIndex);
                // Copies the new image count onto the matching note in the list from
                // MainActivity.loadActiveNotes, stopping at the first id match.
                if (note != null && note.getId() != null) {
                    ArrayList<Note> allNotes = (ArrayList<Note>) MainActivity.loadActiveNotes();
                    Iterator<Note> it = allNotes.iterator();
                    while (it.hasNext()) {
                        Note candidate = it.next();
                        if (candidate.getId().equals(note.getId())) {
                            candidate.setNoteImageCount(note.getNoteImageCount());
                            break;
                        }
                    }
                }
                activity.setResult(Activity.RESULT_OK);
                // Removing the last image closes the viewer, with RESULT_OK already set.
                if (images.isEmpty()) {
                    activity.finish();
                    return;
                }
                // Clamps the page to the shrunken list; with 3 images shown on page 2, removing
                // one leaves 2, so the pager moves to page 1.
                int newIndex = Math.min(activity.imagePager.getCurrentItem(), images.size() - 1);
                activity.imagePager.setCurrentItem(newIndex, false);
                activity.currentPosition = newIndex;
                Toasty.normal(LocalApplication.instance,
                        activity.getString(StringResources.image_removed), Toast.LENGTH_SHORT).show();
                return;
            }
            case 2: {
                NoteActivity activity = (NoteActivity) extra;
                AppDialog dialog = (AppDialog) target;
                boolean success = flag;
                Intent homeIntent = (Intent) payload;
                MiscUtils.dismissIfAttached(dialog);
                // A failed save only adds an error message; the steps below still run and leave
                // the note screen.
                if (!success) {
                    MiscUtils.showGenericError();
                }
                MainActivity.pendingAction = null;
                activity.onNoteSaved(false);
                activity.startActivity(homeIntent);
                activity.finish();
                // Cleared last, after finish has been requested.
                activity.saving = false;
                return;
            }
            default: {
                AppDialog dialog = (AppDialog) target;
                boolean success = flag;
                WebDavConnection settings = (WebDavConnection) extra;
                Activity activity = (Activity) payload;
                MiscUtils.dismissIfAttached(dialog);
                int messageId;
                // Only a successful test stores the settings; the value of settings.failed is
                // written as the validate-cert preference.
                if (success) {
                    Prefs.putString("pref_webdav_url", (String) settings.url);
                    Prefs.putString("pref_webdav_username", (String) settings.username);
                    Prefs.putString("pref_webdav_password", (String) settings.password);
                    Prefs.putBoolean("pref_webdav_is_validate_cert", settings.failed);
                    Prefs.putBoolean("pref_webdav_is_set", true);
                    messageId = StringResources.connection_successful;
                } else {
                    // On failure the config dialog is shown again with the entered settings, which
                    // are not saved.
                    AppUtils.showWebdavConfig(settings, activity);
                    messageId = StringResources.connection_error;
                }
                // Both outcomes end with a toast of the chosen message.
                StringUtils.showToast(activity, messageId, LocalApplication.instance, 0);
                return;
            }
        }
    }
}
