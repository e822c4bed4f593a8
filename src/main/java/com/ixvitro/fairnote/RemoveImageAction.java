package com.ixvitro.fairnote;

import android.app.Activity;

/**
 * The confirmed removal of one image of the note being edited: the row is deleted off the main
 * thread, then the image strip is built again (or the generic error shown).
 */
public final class RemoveImageAction implements DialogButtonListener {
    public final EditNoteFragment fragment;
    public final long imageId;

    public RemoveImageAction(EditNoteFragment fragment, long imageId) {
        this.fragment = fragment;
        this.imageId = imageId;
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        dialog.dismiss();
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        new Thread(() -> {
            boolean removed = false;
            try {
                LocalApplication.instance.daoSession.getNoteImageDao().deleteByKey(imageId);
                removed = true;
            } catch (Exception e) {
                CollectionUtils.stackTraceToString(e);
            }
            final boolean done = removed;
            activity.runOnUiThread(() -> {
                if (!done) {
                    MiscUtils.showGenericError();
                } else if (fragment.isAdded()) {
                    fragment.generateThumbnail();
                }
            });
        }).start();
    }
}
