package com.ixvitro.fairnote;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The checklist that replaces a note's text field, in the way of the checklistview library: one
 * ChecklistItemView per line, and optionally an empty hint row for a new entry at the end.
 */
public class ChecklistView extends LinearLayout {
    public View.OnDragListener dragListener;

    public ChecklistView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setTag("checklistview_list");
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
