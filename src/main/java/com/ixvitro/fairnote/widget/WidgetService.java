package com.ixvitro.fairnote.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.ixvitro.fairnote.NoteListWidgetFactory;

/**
 * Serves the rows of WidgetProvider's list: the same notes and rows as the note list widget.
 * The widget id travels in the intent extras.
 */
public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intent rows = new Intent(intent);
        rows.putExtra("appWidgetId", intent.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return new NoteListWidgetFactory(getApplicationContext(), rows);
    }
}
