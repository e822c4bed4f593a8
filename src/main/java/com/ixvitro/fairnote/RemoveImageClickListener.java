/*
 * On click, shows a confirm dialog about removing one image, with remove and cancel button
 * strings. It hands the dialog a RemoveImageAction bound to the owner's fragment, the image id and
 * the stored view.
 */
package com.ixvitro.fairnote;

import android.view.View;

public final class RemoveImageClickListener implements View.OnClickListener {
    public final long imageId;
    public final ThumbnailListener owner;
    public final View view;

    public RemoveImageClickListener(ThumbnailListener owner, long imageId, View view) {
        this.owner = owner;
        this.imageId = imageId;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // The fragment is read from the owner at click time, not at construction.
        EditNoteFragment fragment = this.owner.fragment;
        AppUtils.showConfirmDialog(
            MiscUtils.unwrapActivity(fragment.getActivity()),
            StringResources.remove_image_confirm,
            StringResources.remove,
            StringResources.cancel,
            fragment.getString(StringResources.remove_image),
            new RemoveImageAction(fragment, this.imageId, this.view));
    }
}
