/*
 * Adapter for a multi-choice dialog list that pushes the owner's checked flags onto the list view
 * each time a row is bound. The ArrayAdapter superclass renders each row into the text1 view of
 * the given layout. The owner's checkedItems array, which CheckedItemClickListener updates on
 * taps, is read again on every getView call.
 */
package com.ixvitro.fairnote;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;

public final class CheckedItemArrayAdapter extends ArrayAdapter<CharSequence> {

    public final ListDialogOwner owner;
    public final AlertController.RecycleListView listView;

    public CheckedItemArrayAdapter(ListDialogOwner owner, ContextThemeWrapper context, int textViewResourceId,
                            CharSequence[] objects, AlertController.RecycleListView listView) {
        super(context, textViewResourceId, android.R.id.text1, objects);
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        final boolean[] checkedItems = this.owner.checkedItems;

        // Only true flags are applied, so a false flag never unchecks a row. A null array leaves
        // checking entirely to the list view.
        if (checkedItems != null && checkedItems[position]) {
            this.listView.setItemChecked(position, true);
        }
        return view;
    }
}
