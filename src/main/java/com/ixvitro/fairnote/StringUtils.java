package com.ixvitro.fairnote;

import android.content.Context;

import es.dmoral.toasty.Toasty;

import java.io.Closeable;

/**
 * Text helpers, toasts with string resources, and the small int-coded enum helpers (an enum value
 * is stored as its ordinal plus one, 0 standing for null).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static String buildTag(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    /** format(7, "count ", " too big") gives "count 7 too big". */
    public static String format(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** Appends value and suffix to builder, e.g. a theme style name such as "Pink_DarkTheme". */
    public static String joinParts(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** Logs the stack trace of the first throwable under the message. */
    public static void logError(Throwable error, Throwable cause, String message) {
        CollectionUtils.logAsync(message, CollectionUtils.stackTraceToString(error));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
        }
    }

    public static void showToast(Context context, int messageId, LocalApplication application, int duration) {
        Toasty.normal(application, context.getString(messageId), duration).show();
    }

    public static void showNoticeWithArgs(Context context, int messageId, Object[] args, LocalApplication application, int duration) {
        Toasty.normal(application, context.getString(messageId, args), duration).show();
    }

    /** The 0-based ordinal of an int-coded enum value. */
    public static int ordinal(int value) {
        return value - 1;
    }

    public static int enumHashCode(int value) {
        return Integer.hashCode(value);
    }

    /** All values of an int-coded enum with count constants, in declaration order: 1..count. */
    public static int[] intervalValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
