/*
 * Combines three callback roles with a set of static throw helpers. onClick dispatches on the mode
 * byte to save a don't-show-again preference and close or leave the dialog. onPreferenceChange
 * parses a list preference's new value into AppSettings and shows the matching entry as the
 * summary. onAcknowledgePurchaseResponse logs the billing acknowledgement result. The static
 * helpers build a message, usually by appending values to a prefix in argument order, and throw a
 * specific unchecked exception or an undeclared checked IOException.
 */
package com.ixvitro.fairnote;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.io.IOException;

/**
 * One object serves several listener roles; the mode byte decides what onClick does, and the
 * other callbacks ignore it.
 */
public final class SettingsCallbacks implements
        AcknowledgePurchaseResponseListener, DialogButtonListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Fixed at construction; only onClick reads it, and values other than 2 to 6 fall to the
     * default branch.
     */
    public final byte mode;

    public SettingsCallbacks(byte mode) {
        this.mode = mode;
    }

    /**
     * Callers need no throws clause or catch, yet the IOException still propagates to whichever
     * caller catches it.
     */
    public static void throwIOException(String message) {
        // Throws the checked exception without declaring it.
        throw sneakyThrow(new IOException(message));
    }

    public static void throwRuntimeException(String message) {
        throw new RuntimeException(message);
    }

    public static void throwUnsupportedOperation(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * The value comes first in the parameters but last in the text: value 7 with message "bad id:
     * " gives "bad id: 7".
     */
    public static void throwIllegalStateWithValue(Object value, String message) {
        throw new IllegalStateException(new StringBuilder(message).append(value).toString());
    }

    /**
     * Values are appended right after the message, in argument order and with no separators.
     */
    public static void throwIllegalStateWithFourValues(String message, Object first, Object second,
            Object third, Object fourth) {
        throw new IllegalStateException(new StringBuilder(message).append(first).append(second)
                .append(third).append(fourth).toString());
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwIllegalArgumentWithValue(Object value, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(value).toString());
    }

    public static void throwIllegalArgumentWithFourValues(String message, Object first, Object second,
            Object third, Object fourth) {
        String text = new StringBuilder(message).append(first).append(second).append(third)
                .append(fourth).toString();
        throw new IllegalArgumentException(text);
    }

    public static void throwIllegalArgumentWithThreeValues(String message, Object first, Object second,
            Object third) {
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second)
                .append(third).toString());
    }

    public static void throwIllegalStateWithTwoValues(String message, Object first, Object second) {
        throw new IllegalStateException(new StringBuilder(message).append(first).append(second)
                .toString());
    }

    public static void throwIllegalArgumentWithLong(String message, long value) {
        String text = new StringBuilder(message).append(value).toString();
        throw new IllegalArgumentException(text.toString());
    }

    /**
     * Appends first, value and second in that order: ("range ", 1, "..", 5) gives "range 1..5".
     */
    public static void throwIllegalArgumentWithIntValueInt(String message, int first, Object value,
            int second) {
        String text = new StringBuilder(message).append(first).append(value).append(second).toString();
        throw new IllegalArgumentException(text.toString());
    }

    /**
     * The third int is cast to a char, so ("x=", 3, 65) gives "x=3A" rather than "x=365".
     */
    public static void throwIllegalArgumentWithIntAndChar(String message, int value, int character) {
        String text = new StringBuilder(message).append(value).append((char) character).toString();
        throw new IllegalArgumentException(text.toString());
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * Appends value to the caller's own builder before throwing, so that builder is changed.
     */
    public static void throwIllegalArgumentFromBuilder(Object value, StringBuilder builder) {
        builder.append(value);
        String text = builder.toString();
        throw new IllegalArgumentException(text);
    }

    public static void throwIllegalArgumentWithSuffix(Object value, String message) {
        String text = new StringBuilder(message).append(value).toString();
        throw new IllegalArgumentException(text);
    }

    /**
     * The message is value's toString, so a null value raises NullPointerException here instead.
     */
    public static void throwIllegalArgumentOf(Object value) {
        throw new IllegalArgumentException(value.toString());
    }

    public static void throwIllegalArgumentWithInt(int value, String message) {
        String text = new StringBuilder(message).append(value).toString();
        throw new IllegalArgumentException(text);
    }

    @Override
    public void onClick(AppDialog dialog, Sentiment which) {
        switch (this.mode) {
            case 2:
                Prefs.putBoolean(
                    "pref_reminder_notification_permission_dialog_dont_show_again",
                    true);
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                // Only saves the flag; this branch does not close the dialog itself.
                Prefs.putBoolean("pref_create_backup_reminder_dont_show_again", true);
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                // This branch cancels, while every other branch dismisses.
                dialog.cancel();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast requires a string value, and a non-numeric string makes parseInt throw
        // NumberFormatException before the summary is touched.
        String value = (String) newValue;
        AppSettings.selectedValue = Integer.parseInt(value);

        ListPreference listPreference = (ListPreference) preference;
        // findIndexOfValue returns -1 for a value not among the entry values, and in that case the
        // summary stays unchanged.
        int index = listPreference.findIndexOfValue(value);
        if (index >= 0) {
            listPreference.setSummary(listPreference.getEntries()[index]);
        }

        // Returning true lets the preference persist the new value.
        return true;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        // Any non-OK code is only logged here, and nothing retries in this method; the log text
        // says a later query will retry.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            CollectionUtils.logAsync("acknowledgeIfNeeded", "acknowledged success");
            return;
        }

        CollectionUtils.logAsync(
            "acknowledgeIfNeeded",
            "failed: " + billingResult.getDebugMessage() + ", will retry on next query");
    }

    /**
     * The cast is unchecked and erased at runtime, so the throwable is rethrown unchanged. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
