/*
 * Settings tests that flip a checkbox preference through the real SettingsActivity and then check
 * the effect elsewhere in the app. tick opens a category screen and clicks one preference there.
 * firstRowContent builds a fresh MainActivity and returns the content view of the first note row.
 * ShadowMainActivity is installed, and the activity package is instrumented so that the shadow
 * applies.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.NotesFragment;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.shadows.ShadowMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class, instrumentedPackages = "com.ixvitro.fairnote.activity")
public class SettingsActivityTest {

    /** Opens the settings category (1 behaviour, 2 display) and taps the box of the key. */
    private static void tick(int category, String key) {
        // A new SettingsActivity is built on every call, so the two ticks in one test do not share
        // an activity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // handleOption puts the category's preference screen into settings_content; idling the
        // looper lets that fragment change finish before findFragmentById runs.
        settings.settingsFragment.handleOption(category);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(ViewIds.settings_content);
        // Clicking a checkbox preference toggles its stored value; the next idle runs anything
        // posted by the change.
        screen.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView firstRowContent() {
        // Building MainActivity after the setting changed makes the list bind its rows with the
        // new value.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((NotesFragment) main.getSupportFragmentManager()
                .findFragmentById(ViewIds.fragment_container)).notesRecyclerView;
        // Position 0 is the one note the test inserted.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.content);
    }

    @Test
    public void compactAndSingleLineListsShortenTheRows() {
        // The four-line content makes the shortening visible: compact mode must cap the content
        // view at 2 lines, and single-line mode must hide it.
        LocalApplication.instance.daoSession.getDatabase().execSQL("insert into note (_id, created_on, uuid,"
                + " encrypted, starred, archived, trashed, title, content, modified_on, pinned, checklist)"
                + " values (1, 1000, 'uuid-1', 0, 0, 0, 0, 'Shopping', 'milk\neggs\nbread\nbutter', 1000, 0, 0)");
        tick(2, "compact_note_list");
        assertEquals(2, firstRowContent().getMaxLines());
        tick(2, "single_line_note_list");
        assertEquals(View.GONE, firstRowContent().getVisibility());
    }

    @Test
    public void addNoteFromNotificationPostsTheAddNoteNotification() {
        // The notification permission is granted before the tick, so posting is not refused for
        // lack of it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        tick(1, "add_note_from_notification");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification gives null when nothing was posted under id 5555, and the next line
        // would then throw instead of comparing.
        Notification posted = shadowOf(manager).getNotification(5555);
        assertEquals("Add new note", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent behind contentIntent shows that tapping the notification opens
        // NoteActivity.
        assertEquals(NoteActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
