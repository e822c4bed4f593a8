package com.ixvitro.fairnote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;

import timber.log.Timber;

/**
 * Builds each widget's header buttons, list adapter and row-click template.
 */
public class WidgetProvider extends AppWidgetProvider{

    boolean reloading = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Update each of the widgets with the remote adapter
        for (int i = 0; i < appWidgetIds.length; ++i) {

            Timber.d("appWidgetId: " + appWidgetIds[i]);
            // Set up the intent that starts the WidgetService, which will
            // provide the views for this collection.
            Intent intent = new Intent(context, NoteListWidgetService.class);
            // Add the app widget ID to the intent extras.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Instantiate the RemoteViews object for the app widget layout.
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);
            // Set up the RemoteViews object to use a RemoteViews adapter.
            // This adapter connects
            // to a RemoteViewsService  through the specified intent.
            // This is how you populate the data.
            rv.setRemoteAdapter(R.id.widget_list,
                    intent);

            // Set background colors
            rv.setInt(R.id.top_layout, "setBackgroundColor", ContextCompat.getColor(context, R.color.primary_material_light));
            rv.setInt(R.id.header, "setBackgroundColor", ContextCompat.getColor(context, R.color.primary_material_light));

            // Set the app name to start main activity when clicked
            Intent mainIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an activity from outside one. CLEAR_TASK replaces any
            // existing task.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Intents differing only in extras match as PendingIntents, so each button gets its
            // own request-code offset. For widget 5 the codes are 105, 205, 305, 405, 505, 605 and
            // 705.
            PendingIntent mainPendingIntent = PendingIntent.getActivity(context, appWidgetIds[i] + 100,
                    mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.app_name, mainPendingIntent);

            // Set the reminders button to start main activity when clicked
            Intent reminderIntent = new Intent(context, MainActivity.class);
            reminderIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The reminders, favorites and locked intents carry no widget id.
            reminderIntent.putExtra("REMINDERS", true);
            PendingIntent reminderPendingIntent = PendingIntent.getActivity(context, appWidgetIds[i] + 200,
                    reminderIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_reminders, reminderPendingIntent);

            // Set the favorites button to start main activity when clicked
            Intent favoriteIntent = new Intent(context, MainActivity.class);
            favoriteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            favoriteIntent.putExtra("FAVORITE", true);
            PendingIntent favoritePendingIntent = PendingIntent.getActivity(context, appWidgetIds[i] + 300,
                        favoriteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_favorites, favoritePendingIntent);

            // Set the locked button to start main activity when clicked
            Intent lockedIntent = new Intent(context, MainActivity.class);
            lockedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            lockedIntent.putExtra("LOCKED", true);
            PendingIntent lockedPendingIntent = PendingIntent.getActivity(context, appWidgetIds[i] + 400,
                    lockedIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_locked, lockedPendingIntent);

            // Set the new note button to start the new note activity when clicked
            Intent newNoteIntent = new Intent(context, NoteActivity.class);
            newNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            newNoteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            PendingIntent newNotePendingIntent = PendingIntent.getActivity(context,
                    appWidgetIds[i] + 500, newNoteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_add, newNotePendingIntent);

            // Set the reload button to start the reload intent when clicked
            Intent reloadIntent = new Intent(context, WidgetProvider.class);
            reloadIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // The action must match the "RELOAD" check in onReceive.
            reloadIntent.setAction("RELOAD");
            // A broadcast back to this provider rather than an activity start.
            PendingIntent reloadPendingIntent = PendingIntent.getBroadcast(context,
                    appWidgetIds[i] + 600, reloadIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.widget_reload, reloadPendingIntent);

            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            Intent viewNoteIntent = new Intent(context, NoteActivity.class);
            // The flags and widget id here merge with each row's fill-in intent, which adds
            // NOTE_ID.
            viewNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            viewNoteIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetIds[i]);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetIds[i] + 700,
                    viewNoteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setPendingIntentTemplate(R.id.widget_list, pendingIntent);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super first dispatches the standard widget broadcasts, so ACTION_APPWIDGET_UPDATE
        // reaches onUpdate before the list refresh below.
        super.onReceive(context, intent);
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, WidgetProvider.class);
            // This makes each widget's factory call onDataSetChanged, which reloads notes. It
            // covers every widget of this provider, not only the one clicked.
            mgr.notifyAppWidgetViewDataChanged(
                    mgr.getAppWidgetIds(cn), R.id.widget_list);
        } else if (intent.getAction().equals("RELOAD") && !reloading) {
            // Set and cleared within this same synchronous call.
            reloading = true;
            Timber.d(intent.getAction());
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, WidgetProvider.class);
            mgr.notifyAppWidgetViewDataChanged(
                    mgr.getAppWidgetIds(cn), R.id.widget_list);
            reloading = false;
            // The toast appears once the refresh is requested; the reload itself runs later in the
            // factory.
            Toast.makeText(context, context.getString(R.string.reload_request), Toast.LENGTH_SHORT).show();
        }


    }
}
