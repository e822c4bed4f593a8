package com.ixvitro.fairnote;

import android.app.Activity;
import android.view.View;

/**
 * The confirmed removal of one image of the note being edited: the row is deleted off the main
 * thread, then the pressed thumbnail (view) is hidden and the image strip built again (or the
 * generic error shown).
 */
public final class RemoveImageAction implements DialogButtonListener {
    public final EditNoteFragment fragment;
    public final long imageId;
    public final View view;

    public RemoveImageAction(EditNoteFragment fragment, long imageId, View view) {
        this.fragment = fragment;
        this.imageId = imageId;
        this.view = view;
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
                    view.setVisibility(View.GONE);
                    fragment.generateThumbnail();
                }
            });
        }).start();
    }
}
