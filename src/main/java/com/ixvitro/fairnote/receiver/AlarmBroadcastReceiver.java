/*
 * Handles a reminder alarm broadcast. It finds the note from the request code, ignores stale
 * alarms, builds and posts a notification, and for repeating reminders schedules and saves the
 * next occurrence. The request code carries the note id plus 50000 and also serves as the
 * notification id and the PendingIntent request code, so each note has one notification slot.
 * Nothing happens until the application reports its database ready. After a repeating reminder is
 * saved, the matching note in MainActivity.allNotes gets the new time too.
 */
package com.ixvitro.fairnote.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import com.ixvitro.fairnote.LocalApplication;
import com.ixvitro.fairnote.NoteNotificationHelper;
import com.ixvitro.fairnote.MiscUtils;
import com.ixvitro.fairnote.activity.MainActivity;
import com.ixvitro.fairnote.activity.NoteActivity;
import com.ixvitro.fairnote.AppSettings;
import com.ixvitro.fairnote.DrawableIds;
import com.ixvitro.fairnote.NotificationBuilder;
import com.ixvitro.fairnote.AppServices;
import com.ixvitro.fairnote.RequestConfig;
import com.ixvitro.fairnote.StringResources;
import com.ixvitro.fairnote.CollectionUtils;
import com.ixvitro.fairnote.ArrayRes;
import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		// If the database is not ready, this alarm is dropped without any notification.
		if (!LocalApplication.instance.dbReady) {
			return;
		}

		final Date date = new Date();
		final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
		int requestCode = 0;

		sdf.format(date);
		// The request code is the note id plus 50000; for example, 50042 maps to note 42.
		requestCode = intent.getExtras().getInt("requestCode");
		final Note n = AppServices.INSTANCE.getNoteRepository().getNoteWithImageCount((long) (requestCode - 50000));

		// Only a note that exists, is not trashed and has a positive reminder id gets a
		// notification.
		if ((n != null) && !n.getTrashed() && (n.getReminderId() != null) && (n.getReminderId() > 0)) {
			// The time, in epoch milliseconds, that this alarm was scheduled for.
			final long scheduleWhen = intent.getExtras().getLong("when");

			// Despite the name, this holds milliseconds. Only TIME reminders compare it with the
			// stored time, so an alarm whose reminder was moved is ignored, while repeating
			// reminders always proceed.
			long mSeconds = scheduleWhen;
			// logic to cancel stale/de-snoozed alarm
			if (n.getReminder().getType().equals("TIME") && (mSeconds != n.getReminder().getWhen().getTime())) {
				return;
			}

			CharSequence title = "";
			CharSequence content = "";

			// Encrypted notes show the preview from buildEncryptedPreview instead of their stored
			// title and content.
			if (n.getEncrypted()) {
				final RequestConfig config = MiscUtils.buildEncryptedPreview(n);

				title = (String) config.title;
				content = (CharSequence) config.text;

			} else {
				if (CollectionUtils.hasText(n.getTitle())) {
					title = n.getTitle();
				}

				if (CollectionUtils.hasText(n.getContent())) {
					// The text shown comes from getChecklistText; getContent is only checked for
					// having text.
					content = MiscUtils.getChecklistText(n);
				}
			}

			final boolean vibrate = AppSettings.notificationVibrate;
			if (vibrate) {
				// With createWaveform and repeat -1, the timings alternate off and on starting
				// with off: wait 500 ms, then vibrate 500 ms once. The older path waits 0,
				// vibrates 500, pauses 1000 and vibrates 500.
				final long[] pattern = {500, 500};

				Vibrator vibrator;
				// VibratorManager exists only from API 31; older versions get the Vibrator service
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					final VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
					vibrator = vibratorManager.getDefaultVibrator();
				} else { // API level less than 31
					vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				}

				if (vibrator != null) {
					if (vibrator.hasVibrator()) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // API level 26: Android 8.0 Oreo
							vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
						} else {
							vibrator.vibrate(new long[]{0, 500, 1000, 500}, -1); // deprecated vibrate(long[], int)
						}
					}
				}
			}

			final Intent noteActivityIntent = new Intent(context, NoteActivity.class);
			// Opening the note starts a fresh task, clearing whatever task was there before.
			noteActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			noteActivityIntent.putExtra("NOTE_ID", n.getId());

			PendingIntent contentIntent = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				// From API 31, a PendingIntent must declare its mutability. FLAG_CANCEL_CURRENT
				// replaces an earlier intent with the same request code, so NOTE_ID is current.
				contentIntent = PendingIntent.getActivity(context, requestCode, noteActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				contentIntent = PendingIntent.getActivity(context, requestCode, noteActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			}

			final NotificationBuilder nBuilder = new NotificationBuilder(context, "N_REMINDER");
			nBuilder.notification.icon = DrawableIds.ic_sticky_note_2_white_24dp;
			nBuilder.contentIntent = contentIntent;
			nBuilder.setFlag(Notification.FLAG_AUTO_CANCEL);

			NoteNotificationHelper.applyLargeIcon(nBuilder, context);

			String ntf = "";
			if (CollectionUtils.hasText((String) title)) {
				// The title is prefixed with a fixed symbol and a space; with no title the symbol
				// stands alone, so the notification title is always set.
				ntf = "\uD83D\uDD14 ".concat((String) title);
			} else {
				ntf = "\uD83D\uDD14";
			}

			if (CollectionUtils.hasText(ntf)) {
				nBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(ntf);
			}

			if (CollectionUtils.hasCharText(content)) {
				nBuilder.contentText = NotificationBuilder.limitCharSequenceLength(content);
			}

			if (n.getColor() != null) {
				// The stored color must be in a format Color.parseColor accepts, such as #RRGGBB,
				// or it throws IllegalArgumentException.
				nBuilder.color = Color.parseColor(n.getColor());
			}

			if (AppSettings.notificationSound) {
				// These fields act on versions before Android 8.0; from 8.0 on, the channel's
				// settings decide the sound.
				final Uri alarmUri = Uri.parse("content://settings/system/notification_sound");
				final Notification notification = nBuilder.notification;
				notification.sound = alarmUri;
				notification.audioStreamType = -1;
				notification.audioAttributes = new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
			}

			final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					int importance;
					// High importance whenever sound is enabled, since low importance plays no sound.
					if (AppSettings.notificationSound) {
						importance = NotificationManager.IMPORTANCE_HIGH;
					} else {
						importance = NotificationManager.IMPORTANCE_LOW;
					}
					nBuilder.channelId = "N_REMINDER";
					NotificationChannel nChannel = null;

					final String notificationChannelName = context.getString(StringResources.reminder_notification_channel_name);
					nChannel = new NotificationChannel("N_REMINDER", notificationChannelName, importance);
					notificationManager.createNotificationChannel(nChannel);
				}

				// Using the request code as the id replaces any earlier notification for the same
				// note.
				notificationManager.notify(requestCode, nBuilder.build());
			}

			final Date date2 = new Date();
			final SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a", Locale.getDefault());
			sdf2.format(date2);

			// reminder alert triggered, time to reschedule based on selected occurrence
			if (!n.getReminder().getType().equals("TIME")) {
				Date nextReminderDate;
				Date lastReminderDate = new Date(scheduleWhen);
				// A null result means there is no further occurrence; nothing is scheduled or
				// saved.
				nextReminderDate = NoteNotificationHelper.nextReminderTime(n.getReminder(), lastReminderDate, context.getResources().getStringArray(ArrayRes.days_of_week_short));

				if (nextReminderDate != null) {
					// Recomputed from the note id; this gives the same code the alarm arrived
					// with.
					requestCode = (int) (n.getId() + 50000L);
					NoteNotificationHelper.scheduleReminderAlarm(requestCode, context, nextReminderDate);
					n.getReminder().setWhen(nextReminderDate);

					// The in-memory list is patched only when the save reports success, so it
					// never shows a time that was not stored.
					if (AppServices.INSTANCE.getReminderRepository().saveReminder(n.getReminder())) {
						if (CollectionUtils.isNotEmpty(MainActivity.allNotes)) {
							// Matches by note id and updates only the first match, then stops.
							for (final Note note : (java.util.List<Note>) MainActivity.allNotes) {
								if (n.getId().equals(note.getId())) {
									note.getReminder().setWhen(nextReminderDate);
									break;
								}
							}
						}
					}
				}
			}
		}
	}
}
