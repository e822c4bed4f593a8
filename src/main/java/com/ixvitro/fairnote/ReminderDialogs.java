package com.ixvitro.fairnote;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The reminder steps of the note screen: date picker, time picker, repeat choice, and storing and
 * scheduling the reminder.
 */
public final class ReminderDialogs {
    /** Reminder types by repeat option; SPECIFIC_DAYS (7) takes the week days in meta. */
    public static final String[] REPEAT_TYPES = {
            "TIME", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY", "INTERVAL", "SPECIFIC_DAYS"
    };

    /** Titles of the repeat options, in the order of REPEAT_TYPES. */
    public static final int[] REPEAT_TITLES = {
            StringResources.no_repeat, StringResources.hourly, StringResources.daily, StringResources.weekly,
            StringResources.monthly, StringResources.yearly, StringResources.repeat_custom_interval,
            StringResources.specific_days
    };

    private ReminderDialogs() {
    }

    private static CharSequence[] repeatOptions(Context context) {
        CharSequence[] items = new CharSequence[REPEAT_TITLES.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = context.getString(REPEAT_TITLES[i]);
        }
        return items;
    }

    public static void showTimePicker(FragmentManager fragmentManager, TimeSetListener listener, Date date, Calendar calendar) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = TimePickerDialog.newInstance(listener, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), AppSettings.timeFormat24h);
        // Today only times from now on can be picked.
        if (calendar != null && calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            dialog.setMinTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), 0);
        }
        dialog.show(fragmentManager, "Timepickerdialog");
    }

    /** All repeat options; choosing specific days (7) asks for the days (daysDialog). */
    public static void showRepeatOptionsPro(Activity activity, ReminderListener optionListener, Runnable daysDialog, ReminderListener intervalListener) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(StringResources.repeat);
        builder.setItems(repeatOptions(activity));
        builder.setSingleChoiceItems(0, (CancelListener) (dialog, which, text) -> {
            dialog.dismiss();
            if (which == 7) {
                daysDialog.run();
            } else if (which == 6) {
                showIntervalDialog(activity, intervalListener);
            } else {
                optionListener.onOptionSelected(which);
            }
            return true;
        });
        builder.show();
    }

    /** Asks for an interval (count and unit); ActionDispatcher 9 checks it and tells listener. */
    public static void showIntervalDialog(Activity activity, ReminderListener listener) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(StringResources.repeat);
        builder.setCustomView(LayoutRes.custom_view_dialog_interval);
        builder.setPositiveButton(StringResources.ok);
        builder.setNegativeButton(StringResources.cancel);
        builder.autoDismiss = false;
        builder.onPositive = new ActionDispatcher(listener, activity, (byte) 9);
        builder.onNegative = (DialogButtonListener) (dialog, which) -> dialog.dismiss();
        builder.show();
    }

    /** Without Pro only a one-time reminder is set; recurring ones lead to the purchase. */
    public static void showRepeatOptions(Activity activity, ReminderListener optionListener, Runnable purchase) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitle(StringResources.repeat);
        builder.setItems(repeatOptions(activity));
        builder.setSingleChoiceItems(0, (CancelListener) (dialog, which, text) -> {
            dialog.dismiss();
            if (which == 0) {
                optionListener.onOptionSelected(0);
            } else {
                Toasty.normal(activity, activity.getString(StringResources.recurring_reminders_are_pro), Toast.LENGTH_LONG).show();
                purchase.run();
            }
            return true;
        });
        builder.show();
    }

    /**
     * Replaces the note's reminder: stores a Reminder of the chosen repeat type at date (seconds
     * zeroed), links it to the note and schedules its alarm (request code note id + 50000). days
     * are the week days (1 = Sunday) for SPECIFIC_DAYS; meta, if given, is stored as is.
     */
    public static void setReminder(Note note, Context context, Date date, int option, ArrayList days, String meta) {
        if (note.getReminderId() != null && note.getReminderId() > 0L) {
            NoteNotificationHelper.removeReminder(note, context);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        Date when = calendar.getTime();
        Reminder reminder = new Reminder();
        reminder.setType(REPEAT_TYPES[option >= 0 && option < REPEAT_TYPES.length ? option : 0]);
        reminder.setWhen(when);
        if (meta != null) {
            reminder.setMeta(meta);
        } else if (days != null && !days.isEmpty()) {
            reminder.setMeta(TextUtils.join(",", days));
        }
        if (!NoteRepository.saveReminder(reminder) || reminder.getId() == null) {
            return;
        }
        NoteRepository.updateReminderId(reminder.getId(), note.getId());
        note.setReminderId(reminder.getId());
        note.setReminder(reminder);
        NoteNotificationHelper.scheduleReminderAlarm((int) (note.getId() + 50000L), context, when);
    }
}
