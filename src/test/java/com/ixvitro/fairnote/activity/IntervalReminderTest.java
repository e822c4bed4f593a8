/*
 * Checks that a reminder set to repeat every three days is stored with meta 3,DAYS, and that when
 * its alarm fires the next alarm is scheduled exactly three days after the stored time. The test
 * inserts note 4 directly, opens it in NoteActivity, and walks the date, time, repeat and custom
 * interval dialogs. It then reads the reminder row through the note's join and hands the alarm
 * receiver an intent carrying that time.
 */
package com.ixvitro.fairnote.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.ViewIds;
import com.ixvitro.fairnote.receiver.AlarmBroadcastReceiver;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntervalReminderTest {

    @Test
    public void aReminderEveryThreeDaysIsRescheduledThreeDaysOn() {
        SQLiteDatabase db = LocalApplication.instance.daoSession.getDatabase();
        db.execSQL("insert into note (_id, created_on, uuid, encrypted, starred, archived, trashed, title, content,"
                + " modified_on, pinned, checklist) values (4, 1000, 'u4', 0, 0, 0, 0, 't', 'c', 1000, 0, 0)");
        LocalApplication.instance.getBillingManager().proState = 2; // recurring reminders are Pro
        // Makes the shadow alarm manager report exact alarms as allowed before the reminder is
        // set.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("NOTE_ID", 4L)).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.reminders));
        // Using tomorrow puts the 9:30 reminder in the future whatever time the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        activity.onDateSet(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        activity.onTimeSet(9, 30, 0);
        MaterialDialog repeat = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The repeat list is measured and laid out by hand, 4000 px tall, so that a view holder
        // exists for position 6 to be clicked.
        repeat.getRecyclerView().measure(0, 0);
        repeat.getRecyclerView().layout(0, 0, 1000, 4000);
        repeat.getRecyclerView().findViewHolderForAdapterPosition(6).itemView.performClick(); // custom interval
        MaterialDialog interval = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) interval.findViewById(ViewIds.interval_count)).setText("3");
        ((Spinner) interval.findViewById(ViewIds.interval_unit)).setSelection(1); // days
        interval.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs what the interval confirmation posted to the main looper before the database is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        long when;
        // when is quoted because it is an SQL keyword. The join reaches the reminder through the
        // note's reminder_id.
        try (Cursor c = db.rawQuery("select r.meta, r.\"when\" from reminder r join note n on n.reminder_id = r._id where n._id = 4", null)) {
            c.moveToFirst();
            assertEquals("3,DAYS", c.getString(0));
            when = c.getLong(1);
        }
        // Calls the receiver directly with the stored time instead of waiting for the shadow alarm
        // manager to fire.
        new AlarmBroadcastReceiver().onReceive(activity, new Intent().putExtra("requestCode", 50004).putExtra("when", when));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm returns the alarm the receiver just set, and the shadow of its
        // PendingIntent gives back the intent it wraps.
        Intent next = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // 3 × 24 × 3,600,000 ms = 259,200,000 ms, counted from the fired reminder's time rather
        // than from the current clock.
        assertEquals(when + 3 * 24 * 3600_000L, next.getLongExtra("when", 0));
    }
}
