/*
 * Static helpers that convert between int codes and names for reminder units, connection states
 * and sort orders. They also build messages, map an Android View's visibility to an int code, and
 * apply a state code to a view.
 */
package com.ixvitro.fairnote;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixvitro.fairnote.activity.NoteActivity;

import java.util.Iterator;
import java.util.Objects;

public abstract class NoteUtils {
    /**
     * Maps HOURS to WEEKS and on to YEARS as 1 to 5; for example, "WEEKS" gives 3. A null or
     * unknown name goes to a SettingsCallbacks throw helper, and 0 is returned only if that helper
     * returns.
     */
    public static int parseReminderUnit(String name) {
        if (name == null) {
            SettingsCallbacks.throwNullPointer("Name is null");
            return 0;
        }
        if (name.equals("HOURS")) return 1;
        if (name.equals("DAYS")) return 2;
        if (name.equals("WEEKS")) return 3;
        if (name.equals("MONTHS")) return 4;
        if (name.equals("YEARS")) return 5;
        SettingsCallbacks.throwIllegalArgument("No enum constant com.ixvitro.fairnote.misc.data.ReminderUnit." + name);
        return 0;
    }

    /** The ReminderUnit name of a unit 1..5, as parseReminderUnit reads it. */
    public static String reminderUnitName(int value) {
        // Indexes value minus 1, so any value outside 1 to 5 throws
        // ArrayIndexOutOfBoundsException.
        return new String[] {"HOURS", "DAYS", "WEEKS", "MONTHS", "YEARS"}[value - 1];
    }

    /**
     * Codes other than 1 and 2 yield the four-letter string "null", not a null reference.
     */
    public static String connectionStateName(int value) {
        if (value == 1) return "ONLINE";
        if (value == 2) return "OFFLINE";
        return "null";
    }

    /**
     * A value outside 1 to 5 reaches "throw null", which throws NullPointerException.
     */
    public static String sortOrderName(int value) {
        if (value == 1) return "CREATED_ON";
        if (value == 2) return "MODIFIED_ON";
        if (value == 3) return "ALPHABETICALLY";
        if (value == 4) return "COLOR";
        if (value == 5) return "REMINDER";
        throw null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static void showToast(NoteActivity activity, int messageId, LocalApplication application, int duration) {
        StringUtils.showToast(activity, messageId, application, duration);
    }

    /**
     * Appends the number after the text: 5 with "Unknown visibility " gives "Unknown visibility
     * 5".
     */
    public static String buildMessage(int n, String string) {
        return new StringBuilder(string).append(n).toString();
    }

    /**
     * Advances the iterator by one and touches that element's class, which throws
     * NullPointerException if the element is null. It returns the exception for the caller to
     * throw rather than throwing it.
     */
    public static ClassCastException castFailure(Iterator iterator) {
        iterator.next().getClass();
        return new ClassCastException();
    }

    /**
     * A fully transparent view that is still VISIBLE reports 4, the same code as INVISIBLE. Every
     * other case defers to mapVisibility.
     */
    public static int getEffectiveVisibility(View view) {
        if (view.getAlpha() == 0.0f && view.getVisibility() == View.VISIBLE) {
            return 4;
        }
        return NoteUtils.mapVisibility(view.getVisibility());
    }

    /**
     * GONE maps to 3, VISIBLE to 2 and INVISIBLE to 4; any other value goes to the throw helper.
     */
    public static int mapVisibility(int visibility) {
        if (visibility == View.GONE) return 3;
        if (visibility == View.VISIBLE) return 2;
        if (visibility == View.INVISIBLE) return 4;
        SettingsCallbacks.throwIllegalArgument(NoteUtils.buildMessage(visibility, "Unknown visibility "));
        return 0;
    }

    /**
     * Uses the ordinal of state: 0 removes the view from its parent and does nothing when there is
     * no parent. 1 sets VISIBLE, 2 sets GONE and 3 sets INVISIBLE, and other values change
     * nothing. The verbose-logging branches build strings whose results are discarded, so they
     * have the same effect as the plain branches.
     */
    public static final void applyVisibility(View view, int state) {
        int index = StringUtils.ordinal(state);
        if (index == 0) {
            ViewGroup parent = (ViewGroup)view.getParent();
            if (parent == null) return;
            if (!androidx.fragment.app.FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                parent.removeView(view);
                return;
            }
            view.toString();
            parent.toString();
            parent.removeView(view);
            return;
        }
        if (index == 1) {
            if (!androidx.fragment.app.FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                view.setVisibility(View.VISIBLE);
                return;
            }
            Objects.toString(view);
            view.setVisibility(View.VISIBLE);
            return;
        }
        if (index == 2) {
            if (!androidx.fragment.app.FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
                view.setVisibility(View.GONE);
                return;
            }
            Objects.toString(view);
            view.setVisibility(View.GONE);
            return;
        }
        if (index != 3) return;
        if (!androidx.fragment.app.FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        Objects.toString(view);
        view.setVisibility(View.INVISIBLE);
    }
}
