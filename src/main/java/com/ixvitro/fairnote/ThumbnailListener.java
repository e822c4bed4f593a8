package com.ixvitro.fairnote;

import android.view.View;

/** A long press on a thumbnail of the edit screen's image strip offers to remove that image. */
public final class ThumbnailListener implements View.OnLongClickListener {
    public final EditNoteFragment fragment;

    public ThumbnailListener(EditNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        // MiscUtils.showImageThumbnails tags each thumbnail with its image id.
        if (!(view.getTag() instanceof Long) || fragment.getActivity() == null) {
            return false;
        }
        new RemoveImageClickListener(this, (Long) view.getTag(), view).onClick(view);
        return true;
    }
}
