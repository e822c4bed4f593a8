/*
 * Schedules and cancels reminder alarms for notes, and posts or removes persistent status-bar
 * notifications for pinned notes and for a quick "add note" entry, alongside thin pass-through
 * wrappers over newer platform APIs. rescheduleAllReminders reads notes and reminders from the
 * repositories, moves recurring reminders past now with nextReminderTime (which relies on
 * parseMetaCode for INTERVAL rules), saves them, hands each time to scheduleReminderAlarm and then
 * re-pins pinned notes through pinNote. Every method is static and no state is kept between calls;
 * the methods share only an id scheme. A reminder alarm uses note id + 50000 as its request code
 * and a pin notification uses note id + 500000 as its id. The cancel and remove methods rebuild
 * those ids and the same receiver intent so that they match what was scheduled or posted.
 */
package com.ixvitro.fairnote;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;
import com.ixvitro.fairnote.receiver.AlarmBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static helpers for reminder alarms, pinned-note and "add note" notifications, plus small
 * wrappers around platform APIs.
 */
public abstract class NoteNotificationHelper {

    /**
     * Cancels the persistent notification that mirrors a pinned note in the status bar.
     *
     * @param id Note id (the notification id is derived from this by adding 500,000)
     * @param mContext Context used to access NotificationManager
     */
    public static void cancelPinNotification (long id, Context mContext) {
        // The offset must match the notification id pinNote posts under, e.g. note 12 maps to
        // 500012; the long sum is narrowed to int, so only its low 32 bits count.
        int alarmId2 = (int) (id + 500000L);
        NotificationManager mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null, in which case nothing is cancelled.
        if(mNotificationManager != null)
            mNotificationManager.cancel(alarmId2);
    }

    /**
     * Posts a persistent "Add new note" notification that opens NoteActivity when tapped.
     *
     * <p>No-op unless notification permission has been granted. On API 26+ this also registers
     * a notification channel so the notification is visible.
     *
     * @param mContext Activity used to build pending intent, resolve channel names, and notify
     */
    public static void showAddNoteNotification(FragmentActivity mContext) {
        // Without notification permission nothing is built or posted and the call returns
        // silently.
        if(MiscUtils.hasNotificationPermission(mContext)){
            Intent intent = new Intent(mContext, NoteActivity.class);
            // NEW_TASK is needed to start an activity from a notification, outside any existing
            // task; CLEAR_TASK makes the tap open NoteActivity in a freshly cleared task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent;

            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code;
            // apps targeting API 31 and above must also state mutability, hence FLAG_IMMUTABLE
            // there.
            int flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            // The fixed value serves as both request code and notification id, so calling this
            // again replaces the existing entry instead of adding a second one.
            int alarmId = 5555;

            pendingIntent = PendingIntent.getActivity(mContext, alarmId,intent, flag_mutable);
            NotificationBuilder mBuilder =  new NotificationBuilder(mContext, "N_ADD_NOTE");

            Notification notification = mBuilder.notification;
            notification.icon = DrawableIds.ic_add_white_24dp;
            mBuilder.contentIntent = pendingIntent;
            mBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(mContext.getString(StringResources.add_new_note));
            notification.when = 0L;

            mBuilder.setImportance(NotificationManager.IMPORTANCE_LOW);

            applyLargeIcon(mBuilder, mContext);

            // Notification priority only takes effect below API 26; from 26 onward the channel's
            // importance decides.
            if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.O)
                mBuilder.priority = Notification.PRIORITY_MIN;

            NotificationManager mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if(mNotificationManager != null) {
                // On API 26+ a notification must name an existing channel, so the channel is
                // created before notify; repeating the call with the same id does not create a
                // duplicate channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mBuilder.channelId = "N_ADD_NOTE";

                    String name = mContext.getString(StringResources.add_new_note_notification_channel_name);
                    NotificationChannel notificationChannel = new NotificationChannel("N_ADD_NOTE", name, NotificationManager.IMPORTANCE_MIN);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
                mNotificationManager.notify(alarmId, mBuilder.build());
            }
        }
    }

    /**
     * Like most wrappers below, this calls an API 26 method with no version check of its own, so
     * callers must guard on the SDK level.
     */
    public static void setTooltip(MenuItem item, CharSequence text){
        item.setTooltipText(text);
    }

    /**
     * Notification.Builder.setTimeoutAfter exists only from API 26, so callers need that level.
     */
    public static void disableTimeout(Notification.Builder builder) {
        builder.setTimeoutAfter(0);
    }

    public static void clearShortcutId(Notification.Builder builder) {
        builder.setShortcutId(null);
    }

    public static void clearSettingsText(Notification.Builder builder) {
        builder.setSettingsText(null);
    }

    /**
     * The two-argument shortcut setters on MenuItem take a modifier mask and are API 26 methods.
     */
    public static void applyNumericShortcut(MenuItem item, char shortcut, int type) {
        item.setNumericShortcut(shortcut, type);
    }

    public static void applyIconTintMode(MenuItem item, PorterDuff.Mode mode) {
        item.setIconTintMode(mode);
    }

    public static void applyIconTintList(MenuItem item, ColorStateList tint) {
        item.setIconTintList(tint);
    }

    /**
     * Applies {@link Notification.Builder#setGroupAlertBehavior(int)} with the default value of
     *   {@link Notification#GROUP_ALERT_ALL}.
     */
    public static void applyDefaultGroupAlert(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
    }

    public static void applyContentDescription(MenuItem item, CharSequence cd) {
        item.setContentDescription(cd);
    }

    public static void disableBadgeIcon(Notification.Builder builder) {
        builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
    }

    public static void applyAlphabeticShortcut(MenuItem item, char shortcut, int type) {
        item.setAlphabeticShortcut(shortcut, type);
    }

    /**
     * Schedules a one-shot exact alarm that fires {@link com.ixvitro.fairnote.receiver.AlarmBroadcastReceiver}
     * at the supplied wall-clock time for the supplied request code.
     *
     * @param reqID  Request code, used both as the PendingIntent request code and as an intent extra
     * @param mContext Context used to access AlarmManager
     * @param time Wall-clock time at which the alarm should fire
     */
    public static void scheduleReminderAlarm(int reqID, Context mContext, Date time) {
        // Below API 31 exact alarms need no runtime grant, so permission counts as held; on 31+ it
        // comes from canScheduleExactAlarms, and a missing AlarmManager counts as no permission.
        boolean hasPermission = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if(alarmManager == null)
                hasPermission = false;
            else
                hasPermission = alarmManager.canScheduleExactAlarms();
        }
        // Without permission nothing is scheduled and nothing is logged.
        if(hasPermission){

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(mContext, AlarmBroadcastReceiver.class);
            // The extras carry the request code and target time to the receiver; extras are
            // ignored by Intent.filterEquals, so cancel code can rebuild this intent without them
            // and still match.
            intent.putExtra("requestCode", reqID);
            intent.putExtra("when", time.getTime());

            PendingIntent pendingIntent;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                // FLAG_CANCEL_CURRENT cancels the earlier PendingIntent for this request code, so
                // an alarm still holding it can no longer deliver and the new one carries this
                // call's extras.
                pendingIntent = PendingIntent.getBroadcast(mContext,reqID, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE );
            }else{
                pendingIntent = PendingIntent.getBroadcast(mContext,reqID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
            dateFormat.format(time);

            // Schedule alarm
            if(alarmManager != null) {
                Date now = new Date();
                // Times not after now are skipped without logging, so a past one-off reminder
                // never gets an alarm.
                if(time.after(now)) {
                    Calendar sched = AppConstants.toCalendar(time);
                    Calendar nowCal = AppConstants.toCalendar(now);
                    // The wall-clock gap becomes an elapsed-realtime trigger: a time 90 s ahead
                    // gives distanceInSec 90 and a trigger of elapsedRealtime() + 90,000 ms, so
                    // wall-clock changes made after scheduling do not move the alarm.
                    int distanceInSec = (int) DateMath.difference(nowCal, sched, 1000);
                    // A gap that is not positive only produces the log entry in the else branch
                    // below.
                    if(distanceInSec > 0) {
                        long elapsedRealTime = SystemClock.elapsedRealtime();
                        // Multiplying by 1000L keeps the product in long, so large second counts
                        // do not overflow int.
                        elapsedRealTime += distanceInSec * 1000L;

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                            // Checked again because the user can revoke exact-alarm access at any
                            // time.
                            if(alarmManager.canScheduleExactAlarms()) {
                                try{
                                // ELAPSED_REALTIME_WAKEUP wakes the device at the trigger, and the
                                // AllowWhileIdle variant still fires while the device is dozing.
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealTime, pendingIntent);
                                } catch (Exception e) {
                                    String stackTrace = CollectionUtils.stackTraceToString(e);
                                    CollectionUtils.logAsync("Check 9383s33-S", stackTrace);
                                    // If the exact call throws, an inexact alarm with the same
                                    // trigger is set instead, so the reminder may arrive late but
                                    // is not lost.
                                    alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealTime, pendingIntent);
                                }
                            }else{
                                CollectionUtils.logAsync("Check 9383s33", "SCHEDULE_EXACT_ALARM permission was revoked, unable to set reminder");
                            }
                        }else{
                            try {
                                // Below API 31 the exact alarm is attempted directly, with the
                                // same inexact fallback on failure.
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealTime, pendingIntent);
                            } catch (Exception e) {
                                String stackTrace = CollectionUtils.stackTraceToString(e);
                                CollectionUtils.logAsync("Check 9383s33", stackTrace);
                                alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealTime, pendingIntent);
                            }
                        }
                    }else {
                        CollectionUtils.logAsync("check dfj98342", "distanceInSec: "+distanceInSec);
                    }
                }
            }
        }
    }

    /**
     * Re-schedules every reminder alarm and pinned-note notification based on the current reminder
     * configuration, advancing repeating reminders to their next future trigger time when
     * the originally-stored trigger is already in the past.
     *
     * @param mContext Context used to access AlarmManager and resources
     */
    public static void rescheduleAllReminders(Context mContext) {
        // Same permission rule as scheduleReminderAlarm; when it is missing, the reminder part is
        // skipped but pinned notes are still re-posted below.
        boolean hasPermission = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if(alarmManager == null)
                hasPermission = false;
            else
                hasPermission = alarmManager.canScheduleExactAlarms();
        }

        AppServices appServices = AppServices.INSTANCE;
        if(hasPermission){
            // The database must be initialised before any repository query.
            if (!LocalApplication.instance.dbReady) LocalApplication.instance.initDatabase();
            // The SQL fragment limits the query to notes with a positive reminder_id that are not
            // trashed.
            ArrayList<Note> reminderSQL = appServices.getNoteRepository().queryNotes(" and reminder_id > 0 and a.trashed != 1 ");
            List<Reminder> reminders = appServices.getReminderRepository().getAllReminders();
            if(CollectionUtils.isNotEmpty(reminderSQL)) {
                for (Note note : reminderSQL) {
                    Reminder reminder = null;
                    // Linear search by id, costing notes times reminders; a note whose reminder id
                    // matches no reminder is skipped.
                    for (Reminder re1 : reminders) {
                        if (re1.getId().equals(note.getReminderId())) {
                            reminder = re1;
                            break;
                        }
                    }
                    if (reminder != null) {
                        Date when;

                        // A one-off TIME reminder is used as stored; if it is already past,
                        // scheduleReminderAlarm ignores it.
                        if (reminder.getType().equals("TIME")) {
                            when = reminder.getWhen();
                        } else {
                            String[] days = mContext.getResources().getStringArray(ArrayRes.days_of_week_short);
                            when = reminder.getWhen();
                            Date now = new Date();

                            // A DAILY reminder at 08:00 three days ago, with now at 10:00 today,
                            // steps to 08:00 two days ago, then yesterday, then today (still past)
                            // and finally 08:00 tomorrow, where the loop stops.
                            if (!now.before(when)) {
                                while (now.after(when)) {
                                    Date nextReminder = nextReminderTime(reminder, when, days);
                                    if (nextReminder != null) {
                                        when = nextReminder;
                                    } else {
                                        // When no rule gives a next time, the loop ends with a
                                        // past time, which scheduleReminderAlarm then skips.
                                        break;
                                    }
                                }
                            }

                            // The reminder is saved even when unchanged, so the next run starts
                            // from the advanced time.
                            reminder.setWhen(when);
                            appServices.getReminderRepository().saveReminder(reminder);
                        }
                        // Same request code that cancelAlarmsAndNotifications and removeReminder
                        // compute, e.g. note 12 gives 50012.
                        int reqID = (int) (note.getId() + 50000L);
                        scheduleReminderAlarm(reqID, mContext, when);
                    }
                }
            }
        }
        // Pinned notes are re-posted whenever notification permission is held, independent of the
        // alarm permission above.
        if(MiscUtils.hasNotificationPermission(mContext)) {
            ArrayList<Note> pinnedSQL = appServices.getNoteRepository().queryNotes(" and a.pinned = 1 and a.trashed != 1 ");

            if(CollectionUtils.isNotEmpty(pinnedSQL)) {
                for (Note note : pinnedSQL) {
                    // pinNote posts under the same id as any existing pin for the note, so this
                    // replaces rather than duplicates it.
                    pinNote(note, mContext);
                }
            }
        }
    }

    /**
     * Cancels any scheduled reminder alarms and pinned-note notifications that correspond to a
     * collection of deleted notes.
     *
     * @param deletedReminders List of notes whose reminders should be cancelled
     * @param reminders All reminders currently in the database
     * @param deletedPinnedNotes List of notes whose status-bar pins should be cancelled
     * @param mContext Context used to access AlarmManager and NotificationManager
     */
    public static void cancelAlarmsAndNotifications(List<Note> deletedReminders, List<Reminder> reminders, List<Note> deletedPinnedNotes, Context mContext) {
        if(CollectionUtils.isNotEmpty(deletedReminders)) {
            for (Note note : deletedReminders) {
                Reminder reminder = null;
                // Each note's reminder is found in the supplied list by id; a note without a match
                // has no alarm cancelled.
                for (Reminder re1 : reminders) {
                    if (re1.getId().equals(note.getReminderId())) {
                        reminder = re1;
                        break;
                    }
                }
                if (reminder != null) {
                    int reqID = (int) (note.getId() + 50000L);
                    Date now = new Date();
                    Date when = reminder.getWhen();
                    // Reminders whose time is not after now are left alone.
                    if(when.after(now)) {
                        // This bare intent targets the same receiver with the same request code as
                        // scheduleReminderAlarm; extras play no part in PendingIntent or
                        // AlarmManager matching, so it identifies that alarm.
                        Intent intent = new Intent(mContext, AlarmBroadcastReceiver.class);
                        PendingIntent pendingIntent;
                        int flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                        }
                        pendingIntent = PendingIntent.getBroadcast(mContext, reqID, intent, flag_mutable);

                        // Both the PendingIntent and any alarm registered with a matching one are
                        // cancelled.
                        pendingIntent.cancel();
                        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                        if(alarmManager != null)
                            alarmManager.cancel(pendingIntent);
                    }
                }
            }
        }

        if(CollectionUtils.isNotEmpty(deletedPinnedNotes))
            for (Note note : deletedPinnedNotes) {
                // Removes the pin notification at note id + 500000.
                cancelPinNotification(note.getId(), mContext);
                // Also cancels any notification posted under the reminder request code, note id +
                // 50000.
                int reqID = (int) (note.getId() + 50000L);
                NotificationManager mNotificationMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (mNotificationMgr != null) {
                    mNotificationMgr.cancel(reqID);
                }
            }

    }

    /**
     * Only broadcasts sent with the given permission held reach the receiver; RECEIVER_EXPORTED,
     * an API 33 constant, lets senders outside this app deliver.
     */
    public static Intent registerExportedBillingReceiver(ProxyBillingActivity proxyBillingActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        String actionBillingPermission = "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST";
        return proxyBillingActivity.registerReceiver(broadcastReceiver, intentFilter, actionBillingPermission, null, Context.RECEIVER_EXPORTED);
    }

    /**
     * Same registration with flags 0, leaving the exported state unset; the five-argument
     * registerReceiver requires API 26.
     */
    public static Intent registerBillingReceiver(ProxyBillingActivity proxyBillingActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        String actionBillingPermission = "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST";
        return proxyBillingActivity.registerReceiver(broadcastReceiver, intentFilter, actionBillingPermission, null, 0);
    }

    /**
     * Reads the unit part of an "N,U" meta string and returns 0 when it is absent or unparsable.
     */
    public static int parseMetaCode(String meta) {

        if(meta == null)
            return 0;
        int commaIndex = meta.indexOf(",");
        // Returns 0 when there is no comma, when the comma is first (",2") or when it is last
        // ("5,"), since one side would then be empty.
        if(commaIndex <= 0 || commaIndex == meta.length() - 1)
            return 0;

        int returnVal = 0;
        try {
            String uStr = meta.substring(commaIndex + 1).trim();
            // "3,2" passes "2" to parseReminderUnit; an IllegalArgumentException, including
            // NumberFormatException, leaves the result at 0.
            returnVal = NoteUtils.parseReminderUnit(uStr);
        } catch (IllegalArgumentException e) {
            // Ignore
        }
        return returnVal;
    }

    /**
     * Computes the next trigger time for a recurring reminder, given the previously scheduled
     * trigger time.
     *
     * @param reminder Reminder describing the recurrence rule (HOURLY/DAILY/WEEKLY/...)
     * @param previousTime Previously scheduled trigger time
     * @param days Localised short day-name array used for SPECIFIC_DAYS reminders
     * @return Next reminder time, or null when no recurrence rule applies
     */
    public static Date nextReminderTime(Reminder reminder, Date previousTime, String[] days){
        // A null reminder, previous time or type, or an unknown type, yields null.
        if(reminder != null && previousTime != null){
            String type = reminder.getType();
            if(type == null)
                return null;
            if (type.equals("HOURLY")) {
                Calendar calendar = AppConstants.toCalendar(previousTime);
                // Calendar.HOUR adds one hour to the previous time.
                calendar.add(Calendar.HOUR, 1);
                return calendar.getTime();
            } else if (type.equals("DAILY")) {
                return AppConstants.addDays(previousTime, 1);
            } else if (type.equals("WEEKLY")) {
                return AppConstants.addDays(previousTime, 7);
            } else if (type.equals("MONTHLY")) {
                // Calendar.add(MONTH) clamps to the month's last day, so 31 January gives 28 or 29
                // February, and later steps start from that clamped day.
                Calendar calendar = AppConstants.toCalendar(previousTime);
                calendar.add(Calendar.MONTH, 1);
                return calendar.getTime();
            } else if (type.equals("YEARLY")) {
                return AppConstants.addYears(previousTime, 1);
            } else if (type.equals("SPECIFIC_DAYS")) {
                String meta = reminder.getMeta();
                // An empty or blank day list has no next time.
                if (meta == null || meta.trim().isEmpty())
                    return null;
                // Entries are Calendar.DAY_OF_WEEK numbers (1 is Sunday, 7 is Saturday) such as
                // "2,6"; they must be bare integers, since parseInt throws on spaces or text and
                // this method does not catch it.
                String[] daysKeep = meta.split(",");

                for (String day : daysKeep) {
                    int index = Integer.parseInt(day);
                    String keepValue = days[index - 1];
                }

                // Candidates start one day after previousTime, so the result is always strictly
                // later than it.
                List<Date> nextSevenDays = new ArrayList<>(7);
                for(int i = 1; i <= 7; i++){
                    Date nextDay = AppConstants.addDays(previousTime, i);
                    nextSevenDays.add(nextDay);
                }

                // Days are checked in date order and the first match wins; seven consecutive days
                // cover every weekday, so any entry from 1 to 7 matches, e.g. a Monday with "2,6"
                // returns the Friday four days on.
                for (Date day: nextSevenDays) {
                    // The weekday is read in the default time zone.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(day);

                    for (String dKeep : daysKeep) {
                        int keep = Integer.parseInt(dKeep);
                        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        if (dayOfWeek == keep) {
                            return day;
                        }
                    }
                }
            } else if (type.equals("INTERVAL")) {
                String meta = reminder.getMeta();
                // Meta holds "N,U": the count before the comma and the unit code after it.
                int commaIndex = meta == null ? -1 : meta.indexOf(",");

                int interval = -1;
                // With no comma, or a comma at index 0, interval stays -1 and the method returns
                // null.
                if(commaIndex > 0) {
                    try {
                        String uStr = meta.substring(0, commaIndex).trim();
                        interval = Integer.parseInt(uStr);
                    } catch (NumberFormatException e) {
                        // Ignore
                    }
                }
                int unit = parseMetaCode(meta);

                // Counts outside 2 to 999 or a unit of 0 give null.
                if(interval >= 2 && interval <= 999 && unit != 0) {
                    // 0 = hour, 1 = day, 2 = week, 3 = month, 4 = year
                    int intervalUnit = unit - 1;
                    // E.g. interval 3 with unit 3 gives intervalUnit 2 and a result 21 days later;
                    // unit codes outside 1 to 5 match no branch and give null.
                    if (intervalUnit == 0) {
                        Calendar calendar = AppConstants.toCalendar(previousTime);
                        calendar.add(Calendar.HOUR, interval);
                        return calendar.getTime();
                    } else if (intervalUnit == 1) {
                        return AppConstants.addDays(previousTime, interval);
                    } else if (intervalUnit == 2) {
                        // At most 999 * 7 = 6993 days, so the int product cannot overflow.
                        return AppConstants.addDays(previousTime, interval * 7);
                    } else if (intervalUnit == 3) {
                        Calendar calendar = AppConstants.toCalendar(previousTime);
                        calendar.add(Calendar.MONTH, interval);
                        return calendar.getTime();
                    } else if (intervalUnit == 4) {
                        return AppConstants.addYears(previousTime, interval);
                    }
                }
            }
        }
        return null;
    }

    /**
     * getScaledVerticalScrollFactor and its horizontal counterpart are API 26 methods.
     */
    public static float readVerticalScrollFactor(ViewConfiguration mViewConfig) {
        return mViewConfig.getScaledVerticalScrollFactor();
    }

    public static float readHorizontalScrollFactor(ViewConfiguration mViewConfig) {
        return mViewConfig.getScaledHorizontalScrollFactor();
    }

    /**
     * Cancels and removes the reminder associated with the supplied note, both in the database
     * and in AlarmManager.
     *
     * @param note Note whose reminder should be removed
     * @param mContext Context used to access AlarmManager
     */
    public static void removeReminder(Note note, Context mContext) {

        // A missing or zero reminder id means there is nothing to remove.
        if(note.getReminderId() == null || (note.getReminderId() != null && note.getReminderId() == 0)) {
            return;
        }

        NoteRepository reminderDao = AppServices.INSTANCE.getReminderRepository();
        Long reminderId = note.getReminderId();
        long noteId = note.getId();

        // Run the deletion on a single background thread and wait for its result
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorCompletionService<Boolean> completionService = new ExecutorCompletionService<>(executor);
        completionService.submit(new DeleteReminderTask(reminderDao, reminderId, noteId));
        boolean reminderDeleteSuccess;
        try {
            // take() blocks the calling thread until the task finishes, and get() rethrows a task
            // failure as ExecutionException, caught below.
            reminderDeleteSuccess = completionService.take().get();
        } catch (Exception e) {
            CollectionUtils.stackTraceToString(e);
            // On any failure the note and its alarm are left untouched.
            reminderDeleteSuccess = false;
        }
        // Each call creates its own executor, so it is shut down here to release the worker
        // thread.
        executor.shutdownNow();

        if(reminderDeleteSuccess) {
            // Only the passed note object has its reminder fields cleared here.
            note.setReminder(null);
            note.setReminderId(null);

            // Rebuilds the request code scheduleReminderAlarm used, so the cancel below matches
            // that alarm.
            int reqID = (int) (note.getId() + 50000L);
            Intent intent = new Intent(mContext, AlarmBroadcastReceiver.class);

            PendingIntent pendingIntent;
            int flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE ;
            }
            pendingIntent = PendingIntent.getBroadcast(mContext, reqID, intent, flag_mutable);
            // The PendingIntent is cancelled first, then any alarm registered with a matching one.
            pendingIntent.cancel();

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            if(alarmManager != null)
                alarmManager.cancel(pendingIntent);
        }
    }

    public static Icon createAdaptiveIcon(final Bitmap bitmap) {
        // Icon.createWithAdaptiveBitmap requires API 26.
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        // This constructor requires API 26, and the named channel must be created before posting.
        return new Notification.Builder(context, channelId);
    }

    /**
     * Posts (or updates) a persistent status-bar notification showing the contents of a note;
     * encrypted notes get a preview built for them instead of their raw content.
     *
     * @param note Note to pin to the status bar
     * @param mContext Context used to access resources and notify
     */
    public static void pinNote(Note note, Context mContext){
        // Any exception while building or posting is reported and swallowed, so nothing is posted
        // for that note.
        try {
            if(MiscUtils.hasNotificationPermission(mContext)){

                Intent intent = new Intent(mContext, NoteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Extras do not make PendingIntents distinct; the per-note request code below
                // keeps each pin's NOTE_ID separate.
                intent.putExtra("NOTE_ID",note.getId());
                PendingIntent pendingIntent;

                int flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    flag_mutable = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                }
                // Same offset cancelPinNotification uses, e.g. note 12 gives 500012; notifying
                // again under this id updates the pin in place.
                int notificationId = (int) (note.getId() + 500000L);

                pendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, flag_mutable);

                String title;
                CharSequence text;

                // Encrypted notes show the preview from buildEncryptedPreview rather than the
                // stored title and content.
                if(note.getEncrypted()){
                    RequestConfig requestConfig = MiscUtils.buildEncryptedPreview(note);
                    title = (String) requestConfig.title;
                    text = (CharSequence) requestConfig.text;
                }else {
                    // Missing title or content falls back to an empty string.
                    title = CollectionUtils.hasText(note.getTitle()) ? note.getTitle() : "";
                    text = CollectionUtils.hasText(note.getContent()) ? MiscUtils.buildNotePreview(note) : "";
                }

                NotificationBuilder mBuilder = new NotificationBuilder(mContext, "N_PIN");
                Notification notification = mBuilder.notification;
                notification.icon = DrawableIds.ic_sticky_note_2_white_24dp;
                // Accent colour is the default; a non-null note colour replaces it below.
                mBuilder.color = MiscUtils.resolveThemeColor(mContext, AttrRes.colorAccent);

                mBuilder.contentIntent = pendingIntent;
                notification.when = 0L;

                mBuilder.setImportance(NotificationManager.IMPORTANCE_LOW);

                applyLargeIcon(mBuilder, mContext);

                // Prepend Megaphone Emoji to the title
                String megaphoneEmoji = "\ud83d\udce2";
                if(CollectionUtils.hasText(title)) {
                    title = megaphoneEmoji + " " + title;
                } else {
                    title = megaphoneEmoji;
                }
                if(CollectionUtils.hasText(title))
                    mBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(title);
                // Content text is set only when there is text to show.
                if(CollectionUtils.hasCharText(text))
                    mBuilder.contentText = NotificationBuilder.limitCharSequenceLength(text);
                if(note.getColor() != null){
                    String color = note.getColor();
                    // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
                    // IllegalArgumentException otherwise, which the outer catch reports, so no pin
                    // is posted.
                    mBuilder.color = Color.parseColor(color);
                }

                NotificationManager mNotificationManager =  (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if(mNotificationManager != null) {
                    // The channel must exist on API 26+ before notify; here it is created with low
                    // importance.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mBuilder.channelId = "N_PIN";
                        String name = mContext.getString(StringResources.pin_to_status_bar_notification_channel_name);
                        NotificationChannel notificationChannel = new NotificationChannel("N_PIN", name, NotificationManager.IMPORTANCE_LOW);
                        mNotificationManager.createNotificationChannel(notificationChannel);
                    }
                    mNotificationManager.notify(notificationId, mBuilder.build());
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(e, e, "pinNote failed");
        }
    }

    /**
     * Sets the launcher icon as the builder's large icon; does nothing on API 37 and above.
     */
    public static void applyLargeIcon(NotificationBuilder mBuilder, Context mContext) {
        if (Build.VERSION.SDK_INT >= 37) {
            return;
        }
        int ic_launcher = MipmapRes.ic_launcher;
        // Builds a platform Icon for the launcher mipmap in this app's package.
        Icon icon = IconCompat.createWithResource(mContext.getResources(),
                mContext.getPackageName(), ic_launcher).toIcon(mContext);
        IconCompat iconCompat = null;
        // Converts the platform Icon back to an IconCompat according to its type.
        if (icon != null) {
            int type = icon.getType();
            if (type == Icon.TYPE_RESOURCE) {
                // Resource icons are rebuilt from package name and resource id alone, with no
                // Resources object.
                iconCompat = IconCompat.createWithResource(null, icon.getResPackage(),
                        icon.getResId());
            } else if (type == Icon.TYPE_URI) {
                Uri uri = icon.getUri();
                String uriString = uri.toString();
                iconCompat = IconCompat.createWithContentUri(uriString);
            } else if (type == Icon.TYPE_URI_ADAPTIVE_BITMAP) {
                Uri uri = icon.getUri();
                String uriString = uri.toString();
                iconCompat = IconCompat.createWithAdaptiveBitmapContentUri(uriString);
            } else {
                // Other icon types go through IconCompat.createFromIcon.
                iconCompat = IconCompat.createFromIcon(mContext, icon);
            }
        }
        // If no Icon was produced, the large icon is set to null.
        mBuilder.largeIcon = iconCompat;
    }

}
