/*
 * Renders home-screen widgets that each show one chosen note. onUpdate refreshes every widget of
 * this provider once the application's database flag is set. updateWidget builds a RemoteViews per
 * widget: it reads the note id stored under a per-widget preference key, loads the note, colours
 * the widget, fills the title and content text, and attaches a tap intent that opens NoteActivity
 * for that note. The widget id is used in the preference key, in the PendingIntent request code
 * and as an intent extra.
 */
package com.ixvitro.fairnote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.ixvitro.fairnote.RequestConfig;
import com.ixvitro.fairnote.AppServices;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.PreferenceNames;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;

public class NoteWidgetProvider extends AppWidgetProvider {
    /**
     * Fallback for the stored note id, and it means no note is chosen; updateWidget treats any id
     * of 0 or below as unset.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // While the database is not ready, nothing is refreshed and existing widgets keep their
        // last content.
        if (!LocalApplication.instance.dbReady) {
            return;
        }

        ComponentName thisWidget = new ComponentName(context, NoteWidgetProvider.class);
        // The ids passed in are ignored; every widget of this provider is redrawn, not just the
        // ones in the broadcast.
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), LayoutRes.note_widget);

        SharedPreferences prefs = context.getSharedPreferences(PreferenceNames.getPrefsName(context), Context.MODE_PRIVATE);
        // The key is suffixed with the widget id, so widget 7 reads
        // "pref_note_widget_target_note_id_7" and each widget keeps its own note.
        long targetNoteId = prefs.getLong("pref_note_widget_target_note_id_" + appWidgetId, DEFAULT_VALUE);

        // With no target note, the layout is pushed unchanged, with no texts, colours or click
        // handler set.
        if (targetNoteId > 0) {
            remoteViews.setViewVisibility(ViewIds.nw_title, View.VISIBLE);
            remoteViews.setViewVisibility(ViewIds.nw_content, View.VISIBLE);
            remoteViews.setInt(ViewIds.nw_title, "setTextColor", Color.BLACK);
            remoteViews.setInt(ViewIds.nw_content, "setTextColor", Color.BLACK);

            Note note = AppServices.INSTANCE.getNoteRepository().getNoteWithImageCount(targetNoteId);
            // The colour is computed before the null check, so a missing note still gets a
            // background.
            int noteColor = MiscUtils.getNoteColor(context, note, true);

            remoteViews.setInt(ViewIds.note_widget, "setBackgroundColor", noteColor);
            remoteViews.setInt(ViewIds.nw_title, "setBackgroundColor", noteColor);

            if (note == null) {
                remoteViews.setViewVisibility(ViewIds.nw_title, View.GONE);
                remoteViews.setTextViewText(ViewIds.nw_content, context.getString(StringResources.note_not_found));
            } else {
                Intent nidntent = new Intent(context, NoteActivity.class);
                nidntent.putExtra("NOTE_ID", note.getId());
                nidntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                nidntent.putExtra("appWidgetId", appWidgetId);

                int pendingFlags = PendingIntent.FLAG_CANCEL_CURRENT;
                // From Android 12 a PendingIntent must declare whether it is mutable, so the
                // immutable flag is added there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
                }

                PendingIntent nidPendingIntent = PendingIntent.getActivity(context,
                        appWidgetId + 1000, nidntent, pendingFlags);
                remoteViews.setOnClickPendingIntent(ViewIds.note_widget, nidPendingIntent);

                // Encrypted notes get a separate preview instead of their title and text.
                RequestConfig infoPair = note.getEncrypted() ? MiscUtils.buildEncryptedPreview(note)
                        : new RequestConfig(note.getTitle(), MiscUtils.buildNotePreview(note), (byte) 24, false);

                String title = (String) infoPair.title;
                CharSequence contentCs = (CharSequence) infoPair.text;

                boolean hasTitle = CollectionUtils.hasText(title);
                boolean hasContent = CollectionUtils.hasCharText(contentCs);

                if (hasTitle && hasContent) {
                    remoteViews.setTextViewText(ViewIds.nw_title, title);
                    remoteViews.setTextViewText(ViewIds.nw_content, contentCs);
                } else if (hasContent) {
                    remoteViews.setViewVisibility(ViewIds.nw_title, View.GONE);
                    remoteViews.setTextViewText(ViewIds.nw_content, contentCs);
                } else {
                    remoteViews.setViewVisibility(ViewIds.nw_title, View.GONE);
                    remoteViews.setTextViewText(ViewIds.nw_content, title);
                }
            }
        }

        // Runs on every path, so the widget is always replaced with the views built here.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
