/*
 * Tests the home-screen widget setup flow end to end under Robolectric. A note row is inserted, a
 * widget is registered through the shadow AppWidgetManager, and NoteWidgetConfigActivity is opened
 * with that widget id. Tapping the first row of the notes list must store the note id under a
 * per-widget preference key and update the widget so its title view shows the note's title.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.ixvitro.fairnote.LayoutRes;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.widget.NoteWidgetProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class NoteWidgetConfigActivityTest {

    @Test
    public void theTappedNoteIsShownByTheWidget() {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        db.execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (3, 1000, 'u3', 0, 0, 0, 0, 'Groceries', 'bread', 1000, 0, 0)");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widgetId = widgets.createWidget(NoteWidgetProvider.class, LayoutRes.note_widget);
        NoteWidgetConfigActivity activity = Robolectric.buildActivity(NoteWidgetConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.note_widget_config_notes_rv);
        // The RecyclerView is measured and laid out by hand because no window draws it here;
        // without a layout pass, findViewHolderForAdapterPosition(0) would find no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The widget id is appended to the key, e.g. pref_note_widget_target_note_id_1 for a
        // widget id of 1, and 0 is the fallback when nothing was stored.
        assertEquals(3L, activity.getSharedPreferences(activity.getPackageName() + "_preferences", 0)
                .getLong("pref_note_widget_target_note_id_" + widgetId, 0));
        // getViewFor reads the widget's current views, so this shows what the provider pushed
        // after the tap.
        TextView title = widgets.getViewFor(widgetId).findViewById(ViewIds.nw_title);
        assertEquals("Groceries", title.getText().toString());
    }
}
