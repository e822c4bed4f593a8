/*
 * Schedules and cancels note reminder alarms and shows or removes the two ongoing notifications,
 * one for a pinned note and one for creating a new note. Every alarm and notification is keyed by
 * an int request code derived from the note id. Reminders use id + 50000, pinned notes use id +
 * 500000, and the add-note shortcut uses the fixed 5555. The show and cancel methods must build
 * the same code to address the same alarm or notification. Reminder rows are read and written
 * through the shared reminder and note services, and alarms always fire AlarmBroadcastReceiver.
 */
package com.ixvitro.fairnote.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ixvitro.fairnote.Dependencies;
import com.ixvitro.fairnote.R;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.misc.ReminderType;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;
import com.ixvitro.fairnote.receiver.AlarmBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmUtil {

    /**
     * Deletes the note's stored reminder and, only if that delete reports success, clears the
     * reminder from the note object and cancels its pending alarm. A null or zero reminder id
     * returns at once without touching the database or AlarmManager.
     */
    public static void dismissReminder(Note note, Context context) {

        boolean safeToDismiss = note.getReminderId() != null
                && (note.getReminderId() == null || note.getReminderId() != 0);

        if (!safeToDismiss)
            return;

        boolean dismissed = Dependencies.INSTANCE.getReminderService()
                .deleteByKey(note.getReminderId(), true, note.getId());

        if (!dismissed)
            return;

        note.setReminder(null);
        note.setReminderId(null);

        PendingIntent pendingIntent;
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        // The alarm is found by rebuilding a broadcast intent with the same receiver and the
        // request code used by scheduleReminder, for example note id 12 giving 50012.
        // PendingIntent matching ignores extras, so the requestCode and when extras need not be
        // repeated.
        pendingIntent = PendingIntent.getBroadcast(context,
                (int) (note.getId() + 50000L),
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Both the PendingIntent itself and any AlarmManager entry holding it are cancelled.
        pendingIntent.cancel();

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);

    }

    /**
     * Returns the first of the seven days after input whose Calendar.DAY_OF_WEEK is listed in the
     * comma-separated daysOfWeek, or null if none matches. Values use Calendar numbering, with
     * Sunday as 1.
     */
    public static Date getWhenForSpecificDays(Date input, String daysOfWeek, String[] daysOfWeekStringArr) {
        String[] reminderMetaStr = daysOfWeek.split(",");
        StringBuilder daysOfWeekSb = new StringBuilder();
        for (String i : reminderMetaStr){
            // Each listed value must lie between 1 and the length of daysOfWeekStringArr, or
            // indexing fails. A non-numeric entry, including the single empty entry from an empty
            // string, makes parseInt throw NumberFormatException.
            daysOfWeekSb.append(daysOfWeekStringArr[Integer.parseInt(i) - 1]).append(" ");
        }

        ArrayList<Date> weekDates = new ArrayList<>();
        // The candidates start one day after input, so input's own day is never returned. With
        // input on a Monday and daysOfWeek "2,4", Tuesday (3) is skipped and Wednesday (4), input
        // + 2 days, is returned.
        for (int i = 1; i <= 7; i++){
            weekDates.add(DateUtil.addDays(input, 1 * i));
        }

        for (Date item : weekDates) {
            Calendar calW = Calendar.getInstance();
            calW.setTime(item);
            for (String dayOfWeek: reminderMetaStr) {
                int dayOfWeekInt = Integer.parseInt(dayOfWeek);
                if (calW.get(Calendar.DAY_OF_WEEK) == dayOfWeekInt)
                    return item;
            }
        }

        return null;
    }

    /**
     * Cancels notification 5555, the same id that showAddNoteNotification posts under.
     */
    public static void hideAddNoteNotification(Context context) {
        NotificationManager notifManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager != null)
            notifManager.cancel(5555);
    }

    /**
     * Posts an ongoing notification for the note under id note id + 500000, which is the id
     * unpinNote cancels. Posting again for the same note replaces the earlier notification.
     */
    public static void pinNote(Note note, Context context) {
        // Open the note when the notification is tapped
        Intent openNoteIntent = new Intent(context, NoteActivity.class);
        openNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openNoteIntent.putExtra("NOTE_ID", note.getId());
        int requestCode = (int) (note.getId() + 500000L);
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context,
                requestCode, openNoteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Vars to contain text for noti title and text
        CharSequence notiTitle = "";
        CharSequence notiText = "";
        CharSequence notiTitleText = "";

        // Set title and text of the note
        boolean hasTitle = Util.isNotBlank(note.getTitle());
        boolean hasContent = Util.isNotBlank(note.getContent());
        // For encrypted notes the real content is never shown. With title and content, the title
        // is shown and the text becomes the encrypted placeholder. With a title only, the
        // placeholder becomes the title. With content only, the placeholder becomes the text.
        if (note.getEncrypted()) {
            if (hasTitle && hasContent) {
                notiTitle = notiTitleText = note.getTitle();
                notiText = context.getString(R.string.hash_encrypted);
            } else if (hasTitle && Util.isBlank(note.getContent())) {
                notiTitle = notiTitleText = context.getString(R.string.hash_encrypted);
            } else if (Util.isBlank(note.getTitle()) && hasContent) {
                notiText = context.getString(R.string.hash_encrypted);
            }
        } else {
            if (hasTitle) {
                notiTitle = note.getTitle();
                notiTitleText = note.getTitle();
            }
            if (hasContent) {
                notiText = Util.getFormattedContent(note);
            }
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context, "N_PIN")
                .setSmallIcon(R.drawable.ic_note_white_24dp)
                .setContentIntent(viewPendingIntent).setWhen(0)
                .setOngoing(true);

        // notiTitleText tracks whether a real or placeholder title exists. If it does, the title
        // gets the Pinned prefix; otherwise the title is just the Pinned label.
        if (Util.isNotBlank(notiTitleText)) {
            notiTitle = context.getString(R.string.pinned) + ": "
                    + notiTitle;
        } else {
            notiTitle = context.getString(R.string.pinned);
        }

        if (Util.isNotBlank(notiTitle))
            mBuilder.setContentTitle(notiTitle);
        if (Util.isNotBlank(notiText))
            mBuilder.setContentText(notiText);
        if (note.getColor() != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            mBuilder.setColor(Color.parseColor(note.getColor()));
        }

        NotificationManager notifManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager != null) {
            // From Android O, a notification needs a channel. Creating a channel whose id already
            // exists does not create a second one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mBuilder.setChannelId("N_PIN");
                NotificationChannel notificationChannel = new NotificationChannel("N_PIN", context.getString(R.string.notification_pin_to_status_bar_channel_name), NotificationManager.IMPORTANCE_LOW);
                notifManager.createNotificationChannel(notificationChannel);
            }
            notifManager.notify(requestCode, mBuilder.build());
        }

    }

    /**
     * Given lists captured before a database restore, cancels alarms for those notes' reminders
     * and removes the pinned-note notifications. The notes are matched to reminders by id with a
     * linear search.
     */
    public static void removeRemindersAndPinnedNotesOnDbRestore(List<Note> oldNotesReminder,
                                                                List<Reminder> oldReminders, List<Note> oldPinnedNotes, Context context) {
        if (Util.isNotEmpty(oldNotesReminder)) {
            for (Note note : oldNotesReminder) {
                Reminder reminder = null;
                for (Reminder tempReminder : oldReminders) {
                    if (tempReminder.getId().equals(note.getReminderId())) {
                        reminder = tempReminder;
                        break;
                    }
                }
                if (reminder != null) {
                    int requestCode = (int) (note.getId() + 50000L);
                    // Only reminders still in the future are cancelled. Alarms whose time has
                    // passed are not looked up.
                    if (reminder.getWhen().after(new Date())) {
                        PendingIntent pendingIntent;
                        Intent alarmIntent = new Intent(context,
                                AlarmBroadcastReceiver.class);
                        pendingIntent = PendingIntent.getBroadcast(context,
                                requestCode, alarmIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        pendingIntent.cancel();

                        AlarmManager alarmManager = (AlarmManager) context
                                .getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null)
                            alarmManager.cancel(pendingIntent);
                    }
                }
            }
        }

        // Remove all pinned notes
        if (Util.isNotEmpty(oldPinnedNotes)) {
            for (Note note : oldPinnedNotes) {
                AlarmUtil.unpinNote(note, context);
                int requestCode = (int) (note.getId() + 50000L);
                NotificationManager notifManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (notifManager != null)
                    notifManager.cancel(requestCode);
            }
        }
    }

    /**
     * Rebuilds every alarm from the database, for example after the alarm set is lost. Orphan
     * reminders are removed first, then each note's reminder is found by id. Repeating reminders
     * are moved past now and saved, and an alarm is scheduled. Finally, every pinned-note
     * notification is reposted.
     */
    public static void scheduleAllReminder(Context context) {
        DBUtil.removeOrphanReminders();
        List<Note> notesWithReminder = Dependencies.INSTANCE.getNoteService().getNotesWithReminder();
        List<Reminder> reminders = Dependencies.INSTANCE.getReminderService().loadAll();

        if (Util.isNotEmpty(notesWithReminder)) {
            for (Note note : notesWithReminder) {
                Reminder reminder = null;
                for (Reminder tempReminder : reminders) {
                    if (tempReminder.getId().equals(note.getReminderId())) {
                        reminder = tempReminder;
                        break;
                    }
                }
                if (reminder != null) {
                    Date reminderWhenDate = null;

                    if (reminder.getType().equals(ReminderType.TIME.name())) {
                        // One-off reminders keep their stored time. If that time is already past,
                        // scheduleReminder sets no alarm.
                        reminderWhenDate = reminder.getWhen();
                    } else {
                        Date today = new Date();
                        Date when = reminder.getWhen();
                        // Move a past repeating reminder forward to its next occurrence
                        if (!today.before(when)) {
                            while (today.after(when)) {

                                if (reminder.getType().equals(ReminderType.HOURLY.name())) {
                                    when = DateUtil.addHours(when, 1);
                                } else if (reminder.getType().equals(ReminderType.DAILY.name())) {
                                    when = DateUtil.addDays(when, 1);
                                } else if (reminder.getType().equals(ReminderType.WEEKLY.name())) {
                                    when = DateUtil.addDays(when, 7);
                                } else if (reminder.getType().equals(ReminderType.MONTHLY.name())) {
                                    when = DateUtil.addMonths(when, 1);
                                } else if (reminder.getType().equals(ReminderType.YEARLY.name())) {
                                    when = DateUtil.addYears(when, 1);
                                } else if (reminder.getType().equals(ReminderType.SPECIFIC_DAYS.name())) {
                                    when = getWhenForSpecificDays(when, reminder.getMeta(), context.getResources().getStringArray(R.array.days_of_week_short));
                                } else {
                                    break;
                                }
                            }
                        }
                        // The advanced time is saved before scheduling, so the next run starts
                        // from it rather than from the old date.
                        reminder.setWhen(when);
                        Dependencies.INSTANCE.getReminderService().insertOrReplace(reminder);
                        reminderWhenDate = reminder.getWhen();
                    }


                    int requestCode = (int) (note.getId() + 50000L);
                    scheduleReminder(requestCode, context, reminderWhenDate);
                }
            }
        }

        // Reschedule all pinned notes
        List<Note> pinnedNotes = Dependencies.INSTANCE.getNoteService().getPinnedNotes();
        if (Util.isNotEmpty(pinnedNotes)) {
            for (Note note : pinnedNotes) {
                AlarmUtil.pinNote(note, context);
            }
        }
    }

    /**
     * Sets a wakeup alarm that fires AlarmBroadcastReceiver with the request code and target time
     * as extras. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same code, so
     * rescheduling overwrites a previous alarm.
     */
    public static void scheduleReminder(int requestCode, Context context, Date whenDate) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent;
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        alarmIntent.putExtra("requestCode", requestCode);
        alarmIntent.putExtra("when", whenDate.getTime());
        pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
        String reminderDateTimeStr = DateUtil.dateStr(whenDate, dateFormat);

        // Nothing is scheduled when the AlarmManager is unavailable or whenDate is not in the
        // future.
        if (alarmManager != null && whenDate.after(new Date())) {
            long distanceInSec = 0;
            try {
                // If elapsedSeconds throws, distanceInSec stays 0 and no alarm is set.
                distanceInSec = DateUtil.elapsedSeconds(new Date(), whenDate);
            } catch (FNDateException e) {
                Util.getStackTrace(e);
            }
            if (distanceInSec > 0) {
                // The wall-clock distance is converted to the elapsed-realtime clock, which
                // wall-clock changes do not shift. A target 90 seconds away fires at
                // SystemClock.elapsedRealtime() + 90000 ms. The API level picks the most precise
                // call available: the idle-exempt exact alarm from M, setExact from KITKAT, and
                // plain set before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // If the exact alarm is refused, the exception is caught and an inexact
                        // alarm is set instead, rather than failing the caller.
                        alarmManager.setExactAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                distanceInSec * 1000 + SystemClock.elapsedRealtime(),
                                pendingIntent);
                    } catch (Exception e) {
                        Util.getStackTrace(e);
                        alarmManager.setAndAllowWhileIdle(
                                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                distanceInSec * 1000 + SystemClock.elapsedRealtime(),
                                pendingIntent);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            distanceInSec * 1000 + SystemClock.elapsedRealtime(),
                            pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            distanceInSec * 1000 + SystemClock.elapsedRealtime(),
                            pendingIntent);
                }
            } else {
                String distanceMessage = "distanceInSec: " + distanceInSec;
            }

        }
    }

    /**
     * Replaces any existing reminder on the note with a new one, saves it, links it to the note,
     * and schedules its alarm under note id + 50000. daysOfWeek is read only for SPECIFIC_DAYS and
     * is stored as comma-separated Calendar day numbers.
     */
    public static void setReminder(Note note, Context context, Date reminderDate, ReminderType reminderType, List<Integer> daysOfWeek) {
        if (note.getReminderId() != null && note.getReminderId() > 0) {
            dismissReminder(note, context);
        }
        int requestCode = (int) (note.getId() + 50000L);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(reminderDate);
        // Seconds are zeroed so the alarm fires at the start of the minute, for example 14:35:47
        // becomes 14:35:00. The milliseconds are left as they are.
        calendar.set(Calendar.SECOND, 0);
        reminderDate = calendar.getTime();

        Reminder reminder = new Reminder();
        reminder.setType(reminderType.name());
        reminder.setWhen(reminderDate);
        if (reminderType.equals(ReminderType.SPECIFIC_DAYS)) {
            reminder.setMeta(TextUtils.join(",", daysOfWeek));
        }

        Dependencies.INSTANCE.getReminderService().insertOrReplace(reminder);
        // reminder.getId() is read only after insertOrReplace, and that id is written to the
        // note's reminder_id column and to the note object.
        Dependencies.INSTANCE.getNoteService().updateColumn("reminder_id", reminder.getId(), note.getId());
        note.setReminderId(reminder.getId());
        note.setReminder(reminder);
        scheduleReminder(requestCode, context, reminderDate);
    }

    /**
     * Posts the ongoing create-note shortcut, which opens NoteActivity in a fresh task. The fixed
     * 5555 serves as both the PendingIntent request code and the notification id.
     */
    public static void showAddNoteNotification(Context context) {
        Intent addNoteIntent = new Intent(context, NoteActivity.class);
        addNoteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context,
                5555, addNoteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context, "N_ADD_NOTE")
                .setSmallIcon(R.drawable.ic_add_white_24dp)
                .setContentIntent(viewPendingIntent)
                .setContentTitle(context.getString(R.string.create_new_note))
                .setWhen(0).setOngoing(true);
        // On Android O and later the channel's IMPORTANCE_MIN controls ranking, so the
        // per-notification minimum priority is set only before O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);

        NotificationManager notifManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);


        if (notifManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mBuilder.setChannelId("N_ADD_NOTE");
                NotificationChannel notificationChannel = new NotificationChannel("N_ADD_NOTE", context.getString(R.string.notification_add_new_note_channel_name), NotificationManager.IMPORTANCE_MIN);
                notifManager.createNotificationChannel(notificationChannel);
            }
            notifManager.notify(5555, mBuilder.build());
        }
    }

    /**
     * Uses the same id + 500000 offset as pinNote, so it removes exactly that note's pinned
     * notification.
     */
    public static void unpinNote(Note note, Context context) {
        int requestCode = (int) (note.getId() + 500000L);
        NotificationManager notifManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifManager != null)
            notifManager.cancel(requestCode);
    }
}
