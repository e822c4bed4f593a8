/*
 * One listener instance per viewer button, told apart by kind; back just finishes, and every other
 * kind acts on the image the activity currently shows. Save and share either act at once or go
 * through confirm, whose OK button runs the action, while remove always goes through confirm.
 */
package com.ixvitro.fairnote;

import android.view.View;

import com.ixvitro.fairnote.activity.ImageFullscreenActivity;
import com.ixvitro.fairnote.model.NoteImage;

/**
 * The buttons of the fullscreen image viewer: 0 back, 1 save, 2 share, 3 delete. Saving or sharing
 * an image of a recently decrypted note asks first; deleting always asks.
 */
public final class ImageActionListener implements View.OnClickListener {
    public final ImageFullscreenActivity activity;
    public final byte kind;

    public ImageActionListener(ImageFullscreenActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ImageFullscreenActivity activity = this.activity;
        // Back is handled before the image lookup, so it still works when there is no current
        // image.
        if (kind == 0) {
            activity.finish();
            return;
        }
        NoteImage image = activity.getCurrentImage();
        // With no current image or with flagUnused set, save, share and remove all do nothing.
        if (image == null || activity.flagUnused) {
            return;
        }
        switch (kind) {
            case 1:
                if (activity.warnRecentlyDecrypted) {
                    confirm(StringResources.save_recently_decrypted_image, StringResources.save_image,
                            (dialog, which) -> activity.exportImage(image));
                } else {
                    activity.exportImage(image);
                }
                return;
            case 2:
                if (activity.warnRecentlyDecrypted) {
                    // On OK the share runs as an ImageFullscreenTask of kind 1 instead of a direct
                    // shareImage call.
                    confirm(StringResources.share_recently_decrypted_image, StringResources.share_with,
                            new ImageFullscreenTask(activity, image, (byte) 1));
                } else {
                    activity.shareImage(image);
                }
                return;
            // Every kind other than 0, 1 and 2 ends here, so 3 and any unknown value both ask to
            // remove the image.
            default:
                confirm(StringResources.remove_image_confirm, StringResources.remove_image,
                        new ImageFullscreenTask(activity, image, (byte) 0));
        }
    }

    /**
     * Takes string resource ids; Cancel gets no handler, so it only closes the dialog.
     */
    private void confirm(int message, int title, DialogButtonListener onPositive) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.ok);
        builder.setNegativeButton(StringResources.cancel);
        builder.onPositive = onPositive;
        builder.show();
    }
}
