/*
 * Supplies the rows of the note-list home-screen widget. Notes are loaded when the factory is
 * created and again on each data-set change, then sorted by the saved sort settings. Each row
 * shows a title or content and a color strip. It also carries a fill-in intent with the note id,
 * which is merged into the list's click template to open that note. When the note service returns
 * null, a single placeholder row with the no-notes text is shown instead.
 */
package com.ixvitro.fairnote.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.Sort;
import com.ixvitro.fairnote.SortMethod;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.service.KeyValueStoreService;
import com.ixvitro.fairnote.util.Util;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory{

    private List<Note> notes = new ArrayList<>();
    private Context context;
    /**
     * Read from the service intent and copied into every row's fill-in intent.
     */
    private int appWidgetId;

    public WidgetDataProvider(Context context, Intent intent){
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        Timber.d("WidgetDataProvider: appWidgetId " + appWidgetId);
    }

    @Override
    public void onCreate() {
        Timber.d("WidgetDataProvider: appWidgetId " + appWidgetId);
        loadNotes();
    }

    @Override
    public void onDataSetChanged() {
        // The widget host calls this after notifyAppWidgetViewDataChanged, so a reload rebuilds
        // the list from current notes.
        loadNotes();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        RemoteViews remoteView = new RemoteViews(
                context.getPackageName(), R.layout.widget_row);
        final Note note = notes.get(position);
        // A note without a title falls back to its content; the placeholder has a title, so it
        // shows the no-notes text.
        remoteView.setTextViewText(R.id.widget_text, note.getTitle() != null ? note.getTitle() : note.getContent());
        // The color is stored as a string for Color.parseColor; a missing color leaves the strip
        // transparent.
        remoteView.setInt(R.id.widget_color, "setBackgroundColor", note.getColor() != null ? Color.parseColor(note.getColor()) : Color.TRANSPARENT);
        final Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("NOTE_ID", note.getId());
        // Only extras are set here; they are merged into the pending intent template set on the
        // list.
        remoteView.setOnClickFillInIntent(R.id.launcher, intent);
        return remoteView;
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
    public long getItemId(int i) {
        // Ids are just positions, which is why hasStableIds reports false.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private void loadNotes() {
        notes.clear();
        notes = Dependencies.INSTANCE.getNoteService().loadAllSkipEncrypted();
        if (notes == null) {
            notes = new ArrayList<>();
            Note note = new Note();
            note.setTitle(context.getString(R.string.no_notes_found));
            notes.add(note);
        } else {
            SortMethod sortMethod = new SortMethod();
            KeyValueStoreService keyValueStoreService = Dependencies.INSTANCE.getKeyValueStoreService();
            // SM holds a Sort constant name, SA is 1 for ascending, and SI is the selected index;
            // all are stored as strings.
            String sortMethodString = keyValueStoreService.get("SM");
            int sortAscending = 0;
            int selectedSortIndex = 0;
            // If SA parses but SI fails, sortAscending keeps its parsed value and the index stays
            // 0; for example SA "1" with SI missing gives ascending order with index 0.
            try {
                sortAscending = Integer.valueOf(keyValueStoreService.get("SA"));
                selectedSortIndex = Integer.valueOf(keyValueStoreService.get("SI"));
            } catch (Exception e) {
                // missing or invalid stored values fall back to the defaults
            }

            // Without a stored sort name, SortMethod's defaults stay (modification date, index 1)
            // and the stored index is ignored.
            if (Util.isNotBlank(sortMethodString)) {
                sortMethod.setSort(Sort.valueOf(sortMethodString));
                sortMethod.setSelectedSortIndex(selectedSortIndex);
            }
            // Any value other than 1, including the fallback 0, means descending order.
            sortMethod.setAscending(sortAscending == 1);

            Util.sort(notes, sortMethod);
        }
    }
}
