package com.ixvitro.fairnote;

import android.widget.Toast;

import com.ixvitro.fairnote.activity.NoteActivity;

import es.dmoral.toasty.Toasty;

/**
 * Ends an image import on the main thread: dismisses the progress dialog and tells the result.
 * kind 0: the note already has the most images; 1: the image could not be attached to this note;
 * 2: the image was added (the strip is built again).
 */
public final class ShowResultTask implements Runnable {
    public final NoteActivity activity;
    public final AppDialog dialog;
    public final byte kind;

    public ShowResultTask(NoteActivity activity, AppDialog dialog, byte kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        switch (kind) {
            case 0:
                Toasty.normal(LocalApplication.instance, activity.getString(StringResources.max_images_reached, 5), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toasty.normal(LocalApplication.instance, activity.getString(StringResources.attach_image_failed), Toast.LENGTH_LONG).show();
                return;
            default:
                new ShowSaveResultTask(activity, true, AppServices.INSTANCE.getCache().countImages(activity.note.getId()) - 1).run();
        }
    }
}
