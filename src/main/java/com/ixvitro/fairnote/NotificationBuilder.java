/*
 * Keeps a notification's settings in public fields and a raw Notification until build() turns them
 * into the final object. Callers may set the fields or call setImportance and setFlag in any order
 * before build(). Each build() call makes a new Notification from the current state.
 */
package com.ixvitro.fairnote;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * A notification put together field by field (icon, time, sound and flags go straight into
 * notification), then built with NotificationCompat.Builder.
 */
public class NotificationBuilder {
    /**
     * 5 * 1024 = 5120 characters, so a 6000-character text keeps only its first 5120.
     */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public final Context context;
    /**
     * Only its icon, when, flags and sound fields are read again; build() copies them onto the
     * Notification that the compat builder returns.
     */
    public final Notification notification = new Notification();
    public String channelId;
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int color = NotificationCompat.COLOR_DEFAULT;
    public int priority = NotificationCompat.PRIORITY_DEFAULT;
    public IconCompat largeIcon;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // build() shows the time only while when is nonzero, so setting when to 0 hides it.
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
    }

    /** Texts longer than 5 KiB are cut, as NotificationCompat does. */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    /** Before API 26 the importance decides the priority; later the channel's importance rules. */
    public void setImportance(int importance) {
        // IMPORTANCE_NONE also falls into this branch because it is below IMPORTANCE_MIN;
        // IMPORTANCE_DEFAULT reaches the last branch and IMPORTANCE_MAX maps to PRIORITY_HIGH.
        if (importance <= NotificationManager.IMPORTANCE_MIN) {
            priority = NotificationCompat.PRIORITY_MIN;
        } else if (importance == NotificationManager.IMPORTANCE_LOW) {
            priority = NotificationCompat.PRIORITY_LOW;
        } else if (importance >= NotificationManager.IMPORTANCE_HIGH) {
            priority = NotificationCompat.PRIORITY_HIGH;
        } else {
            priority = NotificationCompat.PRIORITY_DEFAULT;
        }
    }

    public void setFlag(int flag) {
        // Flags are only ever OR-ed in, so once a flag is set it stays set.
        notification.flags |= flag;
    }

    public Notification build() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setShowWhen(notification.when != 0L)
                .setContentIntent(contentIntent)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setColor(color)
                .setPriority(priority);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon.toIcon(context));
        }
        Notification built = builder.build();
        // The flags are OR-ed after builder.build(), so the builder's own flags are kept as well.
        built.flags |= notification.flags;
        // The stream type and audio attributes are copied only together with a sound; without a
        // sound, the builder's audio settings stay as they are.
        if (notification.sound != null) {
            built.sound = notification.sound;
            built.audioStreamType = notification.audioStreamType;
            built.audioAttributes = notification.audioAttributes;
        }
        return built;
    }
}
