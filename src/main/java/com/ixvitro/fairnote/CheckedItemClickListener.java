/*
 * Handles a tap in a multi-choice dialog list. It reads the row's checked state from the list view
 * and copies it into the owner's checkedItems array, which CheckedItemArrayAdapter reads when
 * rebinding rows. It then reports the index and that state to the owner's multiChoiceListener,
 * along with the held dialog.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController;

public final class CheckedItemClickListener implements AdapterView.OnItemClickListener {

    public final ListDialogOwner owner;
    public final AlertController.RecycleListView listView;
    public final DialogHolder dialog;

    public CheckedItemClickListener(ListDialogOwner owner, AlertController.RecycleListView listView, DialogHolder dialog) {
        this.owner = owner;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        final ListDialogOwner owner = this.owner;
        final boolean[] checkedItems = owner.checkedItems;
        final AbsListView listView = this.listView;

        // A null array is skipped, but the multiChoiceListener is still notified below.
        if (checkedItems != null) {
            checkedItems[which] = listView.isItemChecked(which);
        }
        owner.multiChoiceListener.onClick(this.dialog.dialog, which, listView.isItemChecked(which));
    }
}
