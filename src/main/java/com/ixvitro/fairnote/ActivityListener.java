package com.ixvitro.fairnote;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.ixvitro.fairnote.activity.NoteReadonlyActivity;

import es.dmoral.toasty.Toasty;

/**
 * Listeners of the read-only note screen. As click listener, kind 0 (the edit button) opens the
 * editor and kind 1 (the toolbar arrow) leaves through openNoteEditor: back to the editor when it
 * opened this screen, else to the notes list. As menu listener it shares or copies the note; as
 * scroll listener it hides the edit button while scrolling down and shows it again scrolling up.
 */
public final class ActivityListener implements View.OnClickListener, Toolbar.OnMenuItemClickListener,
        NestedScrollView.OnScrollChangeListener {
    public final NoteReadonlyActivity activity;
    public final byte kind;

    public ActivityListener(NoteReadonlyActivity activity) {
        this(activity, (byte) 0);
    }

    public ActivityListener(NoteReadonlyActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            // The edit button always goes on to the editor, whichever screen opened this one.
            activity.cameFromEditNote = true;
        }
        activity.openNoteEditor();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        NoteReadonlyActivity activity = this.activity;
        if (activity.note == null) {
            return false;
        }
        String title = activity.note.getTitle() == null ? "" : activity.note.getTitle();
        String content = activity.note.getContent() == null ? "" : activity.note.getContent();
        int id = item.getItemId();
        if (id == ViewIds.send_share) {
            MiscUtils.shareNote(title, content,
                    activity.note.getModifiedOn() != null ? activity.note.getModifiedOn() : activity.note.getCreatedOn(),
                    activity.note.getChecklist(), activity.note.getMeta(), activity);
            return true;
        }
        if (id == ViewIds.copy_to_clipboard) {
            String text = CollectionUtils.hasText(content) ? content.trim() : title.trim();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && CollectionUtils.hasText(text)) {
                clipboard.setPrimaryClip(ClipData.newPlainText("note", text));
                Toasty.normal(LocalApplication.instance, activity.getString(StringResources.copied_to_clipboard), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (activity.editFab == null) {
            return;
        }
        if (scrollY > oldScrollY) {
            activity.editFab.hide();
        } else if (scrollY < oldScrollY) {
            activity.editFab.show();
        }
    }
}
