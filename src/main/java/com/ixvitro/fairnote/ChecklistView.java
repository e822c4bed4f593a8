package com.ixvitro.fairnote;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import it.feio.android.checklistview.App;
import it.feio.android.checklistview.dragging.ChecklistViewItemOnDragListener;

/**
 * The checklist that replaces a note's text field, in the way of the checklistview library: one
 * ChecklistItemView per line, and optionally an empty hint row for a new entry at the end. With
 * dragging on, the list and its rows take the drag events (a row moves where the dragged one
 * enters it), and a drop on a row's text goes to the list's listener.
 */
public class ChecklistView extends LinearLayout {
    public View.OnDragListener dragListener;

    public ChecklistView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setTag("checklistview_list");
        if (App.getSettings().dragEnabled) {
            dragListener = new ChecklistViewItemOnDragListener();
            setOnDragListener(dragListener);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (dragListener != null) {
            child.setOnDragListener(dragListener);
            ((ChecklistItemView) child).editText.setOnDragListener(new DragListenerWrapper(this));
        }
    }

    public ChecklistItemView getItemView(int i) {
        return (ChecklistItemView) getChildAt(i);
    }

    /** The rows' texts joined by newlines, the hint row left out. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            ChecklistItemView row = getItemView(i);
            if (row.isHint()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(row.getText());
        }
        return sb.toString();
    }
}
