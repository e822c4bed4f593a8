package com.ixvitro.fairnote;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;

/**
 * Rows of the note list widget before API 35 (later versions get them embedded by
 * NoteListWidgetProvider). Same notes and row views as the embedded list.
 */
public final class NoteListWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    public final int appWidgetId;
    public ArrayList notes = new ArrayList();

    /** The notes the list widget shows: every note not trashed or archived, in the app's sort order. */
    public static ArrayList getWidgetNotes(Context context) {
        ArrayList<Note> notes = NoteRepository.queryNotes(" and a.trashed != 1 and a.archived != 1 ");
        if (notes == null) {
            return new ArrayList();
        }
        CollectionUtils.sortNotes(notes, CollectionUtils.getSortOptions(), false);
        return notes;
    }

    /**
     * One row: the note's colour and its title (or the start of its text). A tap fills NOTE_ID
     * into the widget's template intent. Locked notes show only that they are encrypted.
     */
    public static RemoteViews buildWidgetItemViews(Note note, Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.note_list_widget_item);
        CharSequence text;
        if (note.getEncrypted()) {
            text = (CharSequence) MiscUtils.buildEncryptedPreview(note).text;
        } else if (CollectionUtils.hasText(note.getTitle())) {
            text = note.getTitle();
        } else {
            text = MiscUtils.buildNotePreview(note);
        }
        views.setTextViewText(ViewIds.nlw_item_title, text);
        views.setInt(ViewIds.nlw_item_color, "setBackgroundColor", MiscUtils.getNoteColor(context, note, true));
        Intent fillIn = new Intent();
        fillIn.putExtra("NOTE_ID", note.getId());
        fillIn.putExtra("appWidgetId", appWidgetId);
        views.setOnClickFillInIntent(ViewIds.nlw_item_title, fillIn);
        views.setOnClickFillInIntent(ViewIds.nlw_item_color, fillIn);
        return views;
    }

    public NoteListWidgetFactory(Context context, Intent intent) {
        this.context = context;
        this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        ArrayList loaded = getWidgetNotes(context);
        notes = loaded == null ? new ArrayList() : loaded;
    }

    @Override
    public void onDestroy() {
        notes = new ArrayList();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        return buildWidgetItemViews((Note) notes.get(position), context, appWidgetId);
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return ((Note) notes.get(position)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
