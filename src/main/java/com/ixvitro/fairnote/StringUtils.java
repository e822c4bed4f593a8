package com.ixvitro.fairnote;

import android.content.Context;

import es.dmoral.toasty.Toasty;

import java.io.Closeable;
import java.util.Collection;

/**
 * Text helpers, toasts with string resources, and the small int-coded enum helpers (an enum value
 * is stored as its ordinal plus one, 0 standing for null).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean hasText(String str) {
        return CollectionUtils.hasText(str);
    }

    public static boolean hasCharText(CharSequence str) {
        return CollectionUtils.hasCharText(str);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return CollectionUtils.isNotEmpty(collection);
    }

    /** Builds a theme style name such as "Pink_DarkTheme". */
    public static String buildThemeName(StringBuilder builder, String accentColor, String suffix) {
        return builder.append(accentColor).append(suffix).toString();
    }

    public static String buildTag(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }

    /** format(7, "count ", " too big") gives "count 7 too big". */
    public static String format(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String wrapStatus(int status, String prefix, String suffix) {
        return prefix + status + suffix;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatenate(String first, String second, String third) {
        return first + second + third;
    }

    public static String joinParts(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String joinText(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String buildString(StringBuilder builder, String value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** Logs the stack trace of the first throwable under the message. */
    public static void logError(Throwable error, Throwable cause, String message) {
        CollectionUtils.logAsync(message, CollectionUtils.stackTraceToString(error));
    }

    public static void logException(Throwable error, Throwable cause, String message) {
        logError(error, cause, message);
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

    public static void showNotice(Context context, int messageId, LocalApplication application, int duration) {
        showToast(context, messageId, application, duration);
    }

    public static void showError(Context context, int messageId, LocalApplication application, int duration) {
        showToast(context, messageId, application, duration);
    }

    public static void showMessage(Context context, int messageId, LocalApplication application, int duration) {
        showToast(context, messageId, application, duration);
    }

    public static void showNoticeWithArgs(Context context, int messageId, Object[] args, LocalApplication application, int duration) {
        Toasty.normal(application, context.getString(messageId, args), duration).show();
    }

    public static void showFormattedToast(Context context, int messageId, Object[] args, LocalApplication application, int duration) {
        showNoticeWithArgs(context, messageId, args, application, duration);
    }

    /** The 0-based ordinal of an int-coded enum value. */
    public static int ordinal(int value) {
        return value - 1;
    }

    public static int kindOf(int kind) {
        return kind - 1;
    }

    /** Boxes an int-coded enum value for hashing. */
    public static Object boxKind(int kind) {
        return kind;
    }

    public static int enumHashCode(int value) {
        return Integer.hashCode(value);
    }

    /** All values of an int-coded enum with count constants, in declaration order: 1..count. */
    public static int[] intervalValues(int count) {
        return enumValues(count);
    }

    public static int[] sortOptionIds(int count) {
        return enumValues(count);
    }

    private static int[] enumValues(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
