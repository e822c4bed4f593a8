/*
 * Builds the home-screen note-list widget: a tinted header of shortcut buttons and a list of notes
 * whose taps open NoteActivity. onUpdate refreshes every placed instance through updateWidgets and
 * updateWidget, but only after the database is ready. On API 35 and up the list items are built
 * inline from NoteListWidgetFactory. Below that, NoteListWidgetService supplies the items, and the
 * list data is marked as changed so it reloads.
 */
package com.ixvitro.fairnote.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.ixvitro.fairnote.ColorResources;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.NoteListWidgetFactory;
import com.ixvitro.fairnote.PreferenceNames;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;

import java.util.ArrayList;
import java.util.Iterator;

public class NoteListWidgetProvider extends AppWidgetProvider {
   public static final int requestCode = 0;

   public static void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds) {
      int count = appWidgetIds.length;

      // An empty id array updates nothing.
      for(int index = 0; index < count; ++index) {
         updateWidget(context, manager, appWidgetIds[index]);
      }

      // From API 35 the items are set directly in updateWidget, so only older versions need the
      // service-backed list to reload.
      if (appWidgetIds.length > 0 && Build.VERSION.SDK_INT < 35) {
         manager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds.noteListWidgetListView);
      }

   }

   public static void updateWidget(Context context, AppWidgetManager manager, int appWidgetId) {
      RemoteViews views = new RemoteViews(context.getPackageName(), LayoutRes.note_list_widget);
      // background opacity in percent
      int opacity = context.getSharedPreferences(PreferenceNames.getPrefsName(context), Context.MODE_PRIVATE).getInt("pref_note_list_widget_opacity_" + appWidgetId, 50);
      int color;
      // Only 0, 25, 75 and 100 have their own colours; any other stored value, including the
      // default 50, uses black50.
      if (opacity == 0) {
         color = context.getColor(ColorResources.black00);
      } else if (opacity == 25) {
         color = context.getColor(ColorResources.black25);
      } else if (opacity == 75) {
         color = context.getColor(ColorResources.black75);
      } else if (opacity == 100) {
         color = context.getColor(ColorResources.black100);
      } else {
         color = context.getColor(ColorResources.black50);
      }

      views.setInt(ViewIds.note_list_widget_holder, "setBackgroundColor", color);
      views.setInt(ViewIds.nlw_header, "setBackgroundColor", color);
      Intent intent = new Intent(context, MainActivity.class);
      // Each shortcut starts a fresh task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("appWidgetId", appWidgetId);
      // A distinct data URI per widget and target keeps these intents unequal under
      // Intent.filterEquals, which ignores extras, so the PendingIntents do not merge. For widget
      // 7 the request codes are 107 home, 157 checklist, 207 reminder, 407 locked, 307 images, 507
      // add and 707 list template.
      setWidgetUri(intent, appWidgetId, "home");
      int sdkInt = Build.VERSION.SDK_INT;
      PendingIntent pendingIntent;
      // API 31 and up require an explicit mutability flag, and older versions get
      // FLAG_CANCEL_CURRENT alone.
      if (sdkInt >= 31) {
         // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so the new extras
         // always apply.
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 100, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      }

      views.setOnClickPendingIntent(ViewIds.nwl_image_home, pendingIntent);
      intent = new Intent(context, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("CHECKLIST", true);
      setWidgetUri(intent, appWidgetId, "checklist");
      if (sdkInt >= 31) {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 150, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 150, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      }

      views.setOnClickPendingIntent(ViewIds.nlw_image_checklist, pendingIntent);
      intent = new Intent(context, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("REMINDERS", true);
      setWidgetUri(intent, appWidgetId, "reminder");
      if (sdkInt >= 31) {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 200, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 200, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      }

      views.setOnClickPendingIntent(ViewIds.nlw_image_reminder, pendingIntent);
      intent = new Intent(context, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("LOCKED", true);
      setWidgetUri(intent, appWidgetId, "locked");
      if (sdkInt >= 31) {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 400, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 400, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      }

      views.setOnClickPendingIntent(ViewIds.nlw_image_locked, pendingIntent);
      intent = new Intent(context, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("IMAGES", true);
      setWidgetUri(intent, appWidgetId, "images");
      if (sdkInt >= 31) {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 300, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 300, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      }

      views.setOnClickPendingIntent(ViewIds.nlw_image_images, pendingIntent);
      // Unlike the other shortcuts, the add button opens NoteActivity rather than MainActivity.
      Intent addIntent = new Intent(context, NoteActivity.class);
      addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      addIntent.putExtra("appWidgetId", appWidgetId);
      setWidgetUri(addIntent, appWidgetId, "add");
      PendingIntent addPendingIntent;
      if (sdkInt >= 31) {
         addPendingIntent = PendingIntent.getActivity(context, appWidgetId + 500, addIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
         addPendingIntent = PendingIntent.getActivity(context, appWidgetId + 500, addIntent, PendingIntent.FLAG_CANCEL_CURRENT);
      }

      views.setOnClickPendingIntent(ViewIds.nlw_image_add, addPendingIntent);
      if (sdkInt >= 35) {
         ArrayList notes = NoteListWidgetFactory.getWidgetNotes(context);
         RemoteViews.RemoteCollectionItems.Builder builder = new RemoteViews.RemoteCollectionItems.Builder();
         Iterator iterator = notes.iterator();

         while(iterator.hasNext()) {
            Note note = (Note)iterator.next();
            // The note id serves as the stable item id of each row.
            builder.addItem(note.getId(), NoteListWidgetFactory.buildWidgetItemViews(note, context, appWidgetId));
         }

         views.setRemoteAdapter(ViewIds.noteListWidgetListView, builder.build());
      } else {
         intent = new Intent(context, NoteListWidgetService.class);
         // The extra tells the service's factory which widget it is filling.
         intent.putExtra("appWidgetId", appWidgetId);
         views.setRemoteAdapter(ViewIds.noteListWidgetListView, intent);
      }

      intent = new Intent(context, NoteActivity.class);
      // The URI is built from the intent before flags and extras are added, so it holds only the
      // component, with the widget id appended to make it unique per widget.
      intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME) + appWidgetId));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("appWidgetId", appWidgetId);
      if (Build.VERSION.SDK_INT >= 31) {
         // The template must be mutable so list item fill-in intents can be merged into it.
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 700, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
      } else {
         pendingIntent = PendingIntent.getActivity(context, appWidgetId + 700, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      }

      // Each list row's fill-in intent merges into this template when the row is tapped.
      views.setPendingIntentTemplate(ViewIds.noteListWidgetListView, pendingIntent);
      manager.updateAppWidget(appWidgetId, views);
   }

   public static void setWidgetUri(Intent intent, int appWidgetId, String target) {
      intent.setData(Uri.parse("fairnote://widget/" + appWidgetId + "/" + target));
   }

   @Override
   public final void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
      // While the database is not ready the whole update is skipped, including the call to super.
      if (LocalApplication.instance.dbReady) {
         // Every placed instance is refreshed, not just the ids passed in.
         updateWidgets(context, manager, manager.getAppWidgetIds(new ComponentName(context, NoteListWidgetProvider.class)));
         super.onUpdate(context, manager, appWidgetIds);
      }

   }
}
