/*
 * Adapts item selection events to one of three widgets, chosen by the kind byte given at
 * construction. It stores a DropDownPreference value, re-shows a ListPopupWindow's list selection,
 * or passes the position to a SearchView.
 */
package com.ixvitro.fairnote;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SearchView;
import androidx.preference.DropDownPreference;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * 0 means a DropDownPreference target, 1 a ListPopupWindow, and any other value a SearchView;
     * the target must match, or the cast fails.
     */
    public final byte kind;
    public final Object target;

    public SpinnerSelectionListener(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    private final void onNothingSelectedForPreference(AdapterView adapterView) {
    }

    private final void onNothingSelectedForPopup(AdapterView adapterView) {
    }

    private final void onNothingSelectedForSearch(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        switch (this.kind) {
            case 0:
                DropDownPreference dropDownPreference = (DropDownPreference) this.target;
                // The position indexes mEntryValues directly; the value is written only when it
                // differs and the change listener approves, so a vetoed choice leaves mValue as it
                // was.
                if (i >= 0) {
                    String string = dropDownPreference.mEntryValues[i].toString();
                    if (!string.equals(dropDownPreference.mValue) && dropDownPreference.callChangeListener(string)) {
                        dropDownPreference.setValue(string);
                        break;
                    }
                }
                break;
            case 1:
                // A position of -1 is skipped, as is a popup whose dropdown list does not exist
                // yet.
                if (i != -1) {
                    ListPopupWindow listPopupWindow = (ListPopupWindow) this.target;
                    DropDownListView dropDownListView = listPopupWindow.mDropDownList;
                    if (dropDownListView != null) {
                        dropDownListView.setListSelectionHidden(false);
                        break;
                    }
                }
                break;
            default:
                SearchView searchView = (SearchView) this.target;
                // The SearchView handles the position itself.
                searchView.onItemSelected(i);
                break;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        // Does nothing for any kind.
        switch (this.kind) {
        }
    }
}
