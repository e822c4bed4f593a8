package it.feio.android.checklistview.models;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the checklistview library's row view: a checklist row whose check state the drag
 * listener compares. The app's row (ChecklistItemView) extends it.
 */
public abstract class CheckListViewItem extends LinearLayout {
    public CheckListViewItem(Context context) {
        super(context);
    }

    public abstract boolean isChecked();
}
