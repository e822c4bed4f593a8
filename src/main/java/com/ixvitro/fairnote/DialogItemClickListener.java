package com.ixvitro.fairnote;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards a tap to the owner's click listener, then closes the dialog unless it is single-choice.
 */
public final class DialogItemClickListener implements AdapterView.OnItemClickListener {

    public final ListDialogOwner owner;
    public final DialogHolder dialog;

    public DialogItemClickListener(ListDialogOwner owner, DialogHolder dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        final ListDialogOwner owner = this.owner;
        owner.clickListener.onClick(this.dialog.dialog, which);

        // The callback runs before any dismissal, so it still sees the dialog showing.
        if (!owner.isSingleChoice) {
            this.dialog.dialog.dismiss();
        }
    }
}
