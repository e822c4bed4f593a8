/*
 * Listens for a dialog button and applies one of three actions to the stored image on an
 * ImageFullscreenActivity, chosen by kind; onClick never reads the dialog or the vote.
 */
package com.ixvitro.fairnote;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.model.NoteImage;

public final class ImageFullscreenTask implements DialogButtonListener {
    public final ImageFullscreenActivity activity;
    public final NoteImage image;
    public final byte kind;

    public ImageFullscreenTask(ImageFullscreenActivity activity, NoteImage image, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.image = image;
    }

    @Override
    public final void onClick(AppDialog dialog, Sentiment positiveVote) {
        byte kind = this.kind;
        NoteImage image = this.image;
        ImageFullscreenActivity activity = this.activity;

        // Kinds 0 and 1 delete or share on the calling thread; any other value passes the work to
        // ImageActionRunnable with code 6.
        switch (kind) {
            case 0:
                activity.deleteImage(image);
                break;

            case 1:
                activity.shareImage(image);
                break;

            default:
                // mark the activity busy and run the remaining work on a background thread
                activity.flagUnused = true;
                new Thread(new ImageActionRunnable(activity, image, (byte) 6)).start();
                break;
        }
    }
}
