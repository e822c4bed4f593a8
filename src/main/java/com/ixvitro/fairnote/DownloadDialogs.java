package com.ixvitro.fairnote;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentManager;

import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reminders set from the note list: the date picker, then the time picker, then the repeat
 * choice, and finally the stored reminder with its alarm.
 */
public final class DownloadDialogs {
    /** Repeat types by position in the repeat list; SPECIFIC_DAYS keeps the chosen weekdays in meta. */
    public static final String[] REPEAT_TYPES = {"TIME", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY", "SPECIFIC_DAYS"};
    public static final int SPECIFIC_DAYS = 6;

    private DownloadDialogs() {
    }

    /** First step: the date, starting from today. The tag lets the list re-attach itself after recreation. */
    public static void showDownloadPrompt(FragmentManager fragmentManager, NotesFragment fragment) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog picker = DatePickerDialog.newInstance(fragment, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        picker.setThemeDark(AppSettings.darkTheme || AppSettings.darkThemeOled);
        picker.setMinDate(now);
        picker.show(fragmentManager, "Datepickerdialog");
    }

    /** The editor's reminder: the date picker, starting from the given date (else today). */
    public static void showDownloadDialog(Date date, NoteActivity activity) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        DatePickerDialog dialog = DatePickerDialog.newInstance(activity, calendar);
        dialog.setMinDate(Calendar.getInstance());
        dialog.show(activity.getSupportFragmentManager(), "Datepickerdialog");
    }

    /** Second step, once the date is picked: the time, starting from the current one. */
    public static void showDatePicked(FragmentManager fragmentManager, NotesFragment fragment, Date date, Calendar picked) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog picker = TimePickerDialog.newInstance(fragment, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                AppSettings.timeFormat24h);
        picker.setThemeDark(AppSettings.darkTheme || AppSettings.darkThemeOled);
        picker.show(fragmentManager, "Timepickerdialog");
    }

    /**
     * Last step where exact alarms need their own permission: the repeat list, with a button to
     * that permission while the app lacks it.
     */
    public static void showExactReminder(Activity activity, DialogButtonListener cancel, ReminderOptionCallback options,
            DialogButtonListener exactAlarmSettings) {
        DialogBuilder builder = repeatList(activity, cancel, options);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
            builder.setMessage(StringResources.reminder_exact_alarm_permission_description);
            builder.setNeutralButton(StringResources.grant_permission);
            builder.onNeutral = exactAlarmSettings;
        }
        builder.show();
    }

    public static void showInexactReminder(Activity activity, DialogButtonListener cancel, ReminderOptionCallback options) {
        repeatList(activity, cancel, options).show();
    }

    private static DialogBuilder repeatList(Activity activity, DialogButtonListener cancel, ReminderOptionCallback options) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(StringResources.repeat);
        int[] names = {StringResources.no_repeat, StringResources.hourly, StringResources.daily, StringResources.weekly,
                StringResources.monthly, StringResources.yearly, StringResources.specific_days};
        CharSequence[] items = new CharSequence[names.length];
        for (int i = 0; i < names.length; i++) {
            items[i] = activity.getString(names[i]);
        }
        builder.setItems(items);
        builder.itemsCallback = options;
        builder.setNegativeButton(StringResources.cancel);
        builder.onNegative = cancel;
        return builder;
    }

    /**
     * Stores the note's reminder (reusing its reminder row when it has one) for when, repeating by
     * the chosen position (days holds the weekdays for SPECIFIC_DAYS), and sets its alarm.
     */
    public static void saveReminder(Note note, Activity activity, Date when, int repeat, ArrayList days, Object unused) {
        if (note == null || when == null) {
            MiscUtils.showGenericError();
            return;
        }
        String type = REPEAT_TYPES[repeat >= 0 && repeat < REPEAT_TYPES.length ? repeat : 0];
        String meta = null;
        if (repeat == SPECIFIC_DAYS && days != null) {
            StringBuilder sb = new StringBuilder();
            for (Object day : (List) days) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(day);
            }
            meta = sb.toString();
        }
        Long reminderId = note.getReminderId() != null && note.getReminderId() > 0L ? note.getReminderId() : null;
        Reminder reminder = new Reminder(reminderId, when, type, meta);
        if (!NoteRepository.saveReminder(reminder) || reminder.getId() == null) {
            MiscUtils.showGenericError();
            return;
        }
        NoteRepository.updateReminderId(reminder.getId(), note.getId());
        note.setReminderId(reminder.getId());
        note.setReminder(reminder);
        // Reminder alarms use note id + 50,000 as request code, as in rescheduleAllReminders.
        NoteNotificationHelper.scheduleReminderAlarm((int) (note.getId() + 50000L), activity, when);
    }
}
