package com.ixvitro.fairnote;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.feio.android.checklistview.App;
import it.feio.android.checklistview.models.CheckListViewItem;

/**
 * One row of a checklist (a check box and its text), in the way of the checklistview library's
 * item view. The hint row at the end takes a new entry: once text is typed into it, it becomes a
 * normal row and a new hint row follows. With dragging on, a handle at the start of the line
 * drags the line (DragTouchListener), and the row around it is what moves.
 */
public class ChecklistItemView extends CheckListViewItem {
    public final CheckBox checkBox;
    public final EditText editText;
    public boolean hint;

    public ChecklistItemView(Context context, String text, boolean checked, boolean hint, String hintText) {
        super(context);
        setOrientation(HORIZONTAL);
        this.hint = hint;
        LinearLayout line = new LinearLayout(context);
        ImageView handle = new ImageView(context);
        handle.setImageResource(DrawableIds.ic_drag_indicator_black_24dp);
        handle.setOnTouchListener(new DragTouchListener((byte) 1));
        handle.setVisibility(!App.getSettings().dragEnabled ? View.GONE : hint ? View.INVISIBLE : View.VISIBLE);
        if (!hint) {
            setTag("checklistview_item_bak");
        }
        checkBox = new CheckBox(context);
        checkBox.setTag("checklistview_checkbox");
        checkBox.setChecked(checked);
        editText = new EditText(context);
        editText.setTag("checklistview_edittext");
        editText.setText(text);
        if (hint) {
            checkBox.setVisibility(View.INVISIBLE);
            editText.setHint(hintText);
            editText.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    if (ChecklistItemView.this.hint && s.length() > 0) {
                        ChecklistItemView.this.hint = false;
                        checkBox.setVisibility(View.VISIBLE);
                        handle.setVisibility(App.getSettings().dragEnabled ? View.VISIBLE : View.GONE);
                        setTag("checklistview_item_bak");
                        editText.setHint(null);
                        editText.removeTextChangedListener(this);
                        if (getParent() instanceof ChecklistView) {
                            ((ChecklistView) getParent()).addView(
                                    new ChecklistItemView(getContext(), "", false, true, hintText));
                        }
                    }
                }
            });
        }
        line.addView(handle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        line.addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        line.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isHint() {
        return hint;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public String getText() {
        return editText.getText().toString();
    }
}
