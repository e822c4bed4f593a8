/*
 * Robolectric tests that drive NoteActivity's dialogs for assigning labels, setting a repeating
 * reminder and encrypting a note, then read the results back from the app's SQLite database and
 * the shadowed AlarmManager. Each test first writes rows straight into the database with SQL, then
 * opens the editor on that note through openNote. It answers the dialogs through the
 * MaterialDialog returned by latest() and checks tables with value(). Work that finishes on
 * another thread is awaited by sleeping and draining the main looper in turns, so results posted
 * back to the UI thread can run.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvitro.fairnote.Argon2Verifier;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.NoteRepository;
import com.ixvitro.fairnote.ViewIds;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogJobsTest {

    /**
     * The database behind the application's shared daoSession, so rows inserted here are the ones
     * the activities load.
     */
    private static SQLiteDatabase db() {
        return LocalApplication.instance.daoSession.getDatabase();
    }

    /**
     * Returns column 0 of the first row as a string, or null when the query yields no rows; an
     * integer flag such as encrypted = 0 comes back as "0". The cursor is closed by
     * try-with-resources.
     */
    private static String value(String sql) {
        try (Cursor c = db().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Inserts a plain note (encrypted = 0, content 'secret text') under the given id, then opens
     * NoteActivity on it through the NOTE_ID extra. The id must not already be used in the note
     * table.
     */
    private static NoteActivity openNote(long id) {
        db().execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (?, 1000, 'u', 0, 0, 0, 0, 'title', 'secret text', 1000, 0, 0)",
                new Object[] {id});
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", id)).setup().get();
        // setup() has run the lifecycle, but work posted to the main looper during it runs only
        // when the looper is drained.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the newest dialog is not a MaterialDialog.
     */
    private static MaterialDialog latest() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Polls at most 100 times at 50 ms, about 5 s, while the password dialog is still showing,
     * draining the looper each round so the verifier's result can reach the UI. The extra 200 ms
     * and the last drain give the work after the dialog closes, such as a toast or a database
     * write, time to finish. A timeout does not fail here; the assertions that follow do.
     */
    private static void waitForTheVerifier() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        Thread.sleep(200);
        idle();
    }

    @Test
    public void labelsTickedInTheEditorAreStoredOnDone() throws InterruptedException {
        // Selecting index 1 later stores label_id 4, so the test relies on the dialog listing Home
        // before Work.
        db().execSQL("insert into label (_id, name) values (3, 'Home'), (4, 'Work')");
        NoteActivity activity = openNote(20);
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.assign_labels));
        MaterialDialog dialog = latest();
        dialog.setSelectedIndices(new Integer[] {1});
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Waits at most 100 × 20 ms, about 2 s; if the row never appears, the assertion below
        // fails.
        for (int i = 0; i < 100 && value("select label_id from note_label where note_id = 20") == null; i++) {
            Thread.sleep(20); // the labels are written on a thread of their own
        }
        assertEquals("4", value("select label_id from note_label where note_id = 20"));
    }

    @Test
    public void aReminderOnMondayAndWednesdayIsStoredAndScheduled() {
        LocalApplication.instance.getBillingManager().proState = 1; // a subscription, set by this test alone
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // the user allowed exact alarms
        NoteActivity activity = openNote(21);
        Calendar tomorrow = Calendar.getInstance(); // a date surely ahead, whatever the hour
        tomorrow.add(Calendar.DATE, 1);
        // The month is passed as Calendar gives it, zero-based, as date picker callbacks also
        // supply it.
        activity.onDateSet(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        idle(); // the time picker is shown
        // 10:00 on tomorrow's date; afterwards the latest dialog is the list of repeat options.
        activity.onTimeSet(10, 0, 0);
        idle();
        RecyclerView options = latest().getRecyclerView();
        // A view holder exists only for a row that has been laid out, so the list is measured and
        // laid out by hand, 800 by 3000 pixels, tall enough for position 7. Without this,
        // findViewHolderForAdapterPosition gives null.
        options.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 800, 3000);
        options.findViewHolderForAdapterPosition(7).itemView.performClick(); // "Specific days"
        idle();
        MaterialDialog days = latest();
        // Indices 1 and 3 are stored as "2,4", so each stored day is its index plus one.
        days.setSelectedIndices(new Integer[] {1, 3});
        days.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("2,4", value("select meta from reminder"));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // A pending alarm shows the reminder was scheduled as well as stored; this depends on the
        // exact-alarm permission and the subscription state set above.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void encryptingAsksThePasswordAndStoresCiphertext() throws Exception {
        // A stored Argon2 verifier for "correct horse" makes the encrypt prompt check the typed
        // text against it.
        NoteRepository.putKeyValue("MP_HASH", Argon2Verifier.createVerifier("correct horse"));
        NoteActivity activity = openNote(22);
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.encrypt_note));
        idle();
        MaterialDialog prompt = latest();
        assertTrue(prompt.isShowing());
        ((EditText) prompt.getCustomView().findViewById(ViewIds.password)).setText("wrong password");
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        waitForTheVerifier();
        // The wrong password must give a toast and leave the note unencrypted.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals("0", value("select encrypted from note where _id = 22"));

        // The menu item is chosen again because waitForTheVerifier only returns early once the
        // first prompt is no longer showing.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.encrypt_note));
        idle();
        prompt = latest();
        ((EditText) prompt.getCustomView().findViewById(ViewIds.password)).setText("correct horse");
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        waitForTheVerifier();
        assertEquals("1", value("select encrypted from note where _id = 22"));
        // Only checks that the stored content is no longer the plaintext; the ciphertext is not
        // decrypted here.
        assertNotEquals("secret text", value("select content from note where _id = 22"));
    }
}
