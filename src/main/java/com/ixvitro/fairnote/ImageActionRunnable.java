package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.NoteImage;

/**
 * kind 6: removes an image of the fullscreen viewer's note off the main thread, then hands the
 * result and the note (with its new image count) to DeferredAction 1 on the main thread.
 */
public final class ImageActionRunnable implements Runnable {
    public final ImageFullscreenActivity activity;
    public final NoteImage image;
    public final byte kind;

    public ImageActionRunnable(ImageFullscreenActivity activity, NoteImage image, byte kind) {
        this.activity = activity;
        this.image = image;
        this.kind = kind;
    }

    @Override
    public void run() {
        boolean success = false;
        Note note = null;
        try {
            LocalApplication.instance.daoSession.getNoteImageDao().deleteByKey(image.getId());
            success = true;
            note = NoteRepository.getNoteWithImageCount(activity.noteId);
        } catch (Exception e) {
            CollectionUtils.logAsync("CHECK remove image", CollectionUtils.stackTraceToString(e));
        }
        activity.runOnUiThread(new DeferredAction((byte) 1, activity, image, note, success));
    }
}
