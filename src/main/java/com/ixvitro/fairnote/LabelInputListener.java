/*
 * Handles the batch-labelling dialogs of a NotesFragment, sharing one list of selected label ids
 * between them. Picking items replaces the list with the ids at the chosen positions. Entering a
 * new name creates the label, selects it and returns to the picker. The button click reopens the
 * new-label dialog with the same selection.
 */
package com.ixvitro.fairnote;

import android.text.Editable;
import android.widget.Toast;

import com.ixvitro.fairnote.model.Label;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;

public final class LabelInputListener implements EditingListener, DialogButtonListener, MenuActionListener {

    public final NotesFragment host;
    public final ArrayList labelIds;

    public LabelInputListener(NotesFragment host, ArrayList labelIds) {
        this.host = host;
        this.labelIds = labelIds;
    }


    @Override
    public void onClick(AppDialog commonInputDialog, Sentiment theme) {
        commonInputDialog.dismiss();
        this.host.showBatchNewLabelDialog(this.labelIds);
    }


    @Override
    public void onInput(AppDialog commonInputDialog, Editable editable) {
        String newLabelName = editable.toString().trim();
        NotesFragment homeFragment = this.host;
        ArrayList selectedIds = this.labelIds;
        // check input
        if (CollectionUtils.isEmptyText(newLabelName)) {
            // An empty name reopens the new-label input instead of the picker, so the user can
            // retry with the selection unchanged.
            Toasty.normal(LocalApplication.instance, homeFragment.getString(StringResources.label_empty_error), Toast.LENGTH_SHORT).show();
            commonInputDialog.dismiss();
            homeFragment.showBatchNewLabelDialog(selectedIds);
            return;
        }

        // create a new label
        if (!AppUtils.containsLabel(newLabelName, homeFragment.mainActivity.labels)) {

            Label label = AppUtils.createLabel(newLabelName);
            if (label != null) {
                // Sorting after the add keeps labels ordered, and onItemsSelected maps dialog
                // positions straight into this list. The menu is rebuilt to match.
                homeFragment.mainActivity.labels.add(label);
                Collections.sort(homeFragment.mainActivity.labels);
                homeFragment.mainActivity.rebuildLabelMenu();
                Toasty.normal(LocalApplication.instance, homeFragment.getString(StringResources.label_created), Toast.LENGTH_SHORT).show();
                selectedIds.add(label.getId());
            }
        } else {
            // A duplicate name adds nothing to the selection, but the picker below is still shown.
            Toasty.normal(LocalApplication.instance, homeFragment.getResources().getString(StringResources.label_with_same_name_already_exists, newLabelName), Toast.LENGTH_SHORT).show();
        }
        commonInputDialog.dismiss();
        homeFragment.showBatchLabelPicker(selectedIds);
    }

    @Override
    public void onItemsSelected(AppDialog materialDialog, Integer[] positions) {
        ArrayList selectedIds = this.labelIds;
        // Clearing first leaves exactly the chosen items. For example, positions [0, 2] keep only
        // the ids of labels 0 and 2.
        selectedIds.clear();
        for (Integer position : positions) {
            selectedIds.add(this.host.mainActivity.labels.get(position.intValue()).getId());
        }
    }
}
