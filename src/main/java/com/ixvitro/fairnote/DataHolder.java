package com.ixvitro.fairnote;

import android.view.View;
import android.widget.EditText;

import it.feio.android.checklistview.App;
import it.feio.android.checklistview.exceptions.ViewNotSupportedException;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * kind 10: the checklist converter of the note screen (the checklistview library's manager): turns
 * a text field into a ChecklistView and back. kind 20: a snapshot of a stored note (title,
 * content, modified date) for discarding edits.
 */
public final class DataHolder {
    public final byte kind;
    public WeakReference activityRef;
    public String title;
    public String content;
    public Date modifiedOn;
    public boolean flag;

    public DataHolder(byte kind) {
        this.kind = kind;
    }

    public DataHolder(byte kind, String title, String content, Date modifiedOn, boolean flag) {
        this.kind = kind;
        this.title = title;
        this.content = content;
        this.modifiedOn = modifiedOn;
        this.flag = flag;
    }

    /**
     * A text field becomes a checklist with one row per line (plus the hint row when the settings
     * ask for it); a checklist becomes a new text field holding the rows' texts, the hint row left
     * out. The view hierarchy is left to the caller.
     */
    public View convert(View view) throws ViewNotSupportedException {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            ChecklistView list = new ChecklistView(view.getContext());
            App.Settings settings = App.getSettings();
            String text = editText.getText().toString();
            if (text.length() > 0) {
                for (String line : text.split("\n", -1)) {
                    list.addView(new ChecklistItemView(view.getContext(), line, false, false, null));
                }
            }
            if (settings.showNewEntryRow) {
                list.addView(new ChecklistItemView(view.getContext(), "", false, true, settings.newEntryHint));
            }
            list.setLayoutParams(editText.getLayoutParams());
            return list;
        }
        if (view instanceof ChecklistView) {
            EditText editText = new EditText(view.getContext());
            editText.setText(((ChecklistView) view).getText());
            return editText;
        }
        throw new ViewNotSupportedException("Only EditText and ChecklistView can be converted");
    }
}
