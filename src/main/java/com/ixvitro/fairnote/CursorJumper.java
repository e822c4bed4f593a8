/*
 * Moves the note's cursor when a dialog option is chosen: 0 goes to the start, 1 to the middle and
 * 2 to the end. Plain notes use the content field and fall back to the title. Checklists use the
 * edit text of the first, middle or last row. The method returns false on every path, and any
 * other option changes nothing.
 */
package com.ixvitro.fairnote;

import android.widget.EditText;

import com.ixvitro.fairnote.activity.NoteActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class CursorJumper implements CancelListener {

	public final NoteActivity activity;

	public CursorJumper(NoteActivity ac) {
		this.activity = ac;
	}

	@Override
	public boolean onSelection(AppDialog d, int option, CharSequence selection) {
		NoteActivity a = this.activity;
		// The title is used only when the content has no text after trimming; if neither has text,
		// the cursor stays where it is.
		if (!a.note.getChecklist()) {
			ExecutorService service = NoteActivity.executor;
			// Positions come from trimmed lengths, so content "  abcd " gives middle 2 and end 4.
			String c = a.getContentText().trim(), t = a.titleView.getText().toString()
					.trim();
			if (option == 0) {
				if (CollectionUtils.hasText(c)) {
					NoteActivity.setCursorPosition(0, (EditText) a.contentView);
					return false;
				} else if (CollectionUtils.hasText(t)) {
					NoteActivity.setCursorPosition(0, (EditText) a.titleView);
					return false;
				}
			} else if (option == 1) {
				if (CollectionUtils.hasText(c)) {
					NoteActivity.setCursorPosition(c.length() / 2, (EditText) a.contentView);
					return false;
				} else if (CollectionUtils.hasText(t)) {
					NoteActivity.setCursorPosition(t.length() / 2, (EditText) a.titleView);
					return false;
				}
			} else if (option == 2) {
				if (CollectionUtils.hasText(c)) {
					NoteActivity.setCursorPosition(c.length(), (EditText) a.contentView);
					return false;
				} else if (CollectionUtils.hasText(t)) {
					NoteActivity.setCursorPosition(t.length(), (EditText) a.titleView);
					return false;
				}
			}
		} else { // checklist
			List<EditText> views = new ArrayList<EditText>();
			ChecklistView checklistView = (ChecklistView) (a.checklistContainer);
			// Gathers the tagged edit text of every checklist row, in child order.
			for (int i = 0; i != checklistView.getChildCount(); ++i)
				views.add(checklistView.getItemView(i).findViewWithTag("checklistview_edittext"));
			EditText view = null;
			if (option == 0) {
				view = views.isEmpty() ? null : views.get(0);
			} else if (option == 1) {
				// The middle row is half the count, minus one when that half is positive: 5 rows
				// give index 1, 4 rows index 1 and 1 row index 0.
				int size = views.size() / 2;
				view = views.isEmpty() ? null : views.get(size > 0 ? size - 1 : size);
			} else if (option == 2) {
				view = views.isEmpty() ? null : views.get(views.size() - 1);
			}
			// With no rows the view stays null and nothing moves; otherwise the cursor goes after
			// the row's last character.
			if (view != null)
				NoteActivity.setCursorPosition(view.getText().length(), view);
		}
		return false;
	}
}
