package com.ixvitro.fairnote;

import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

/**
 * Repeat choice of a reminder set from the note list (mode 3 where exact alarms need their own
 * permission, 4 elsewhere): item 0 is a single reminder, 1 to 5 repeat hourly to yearly, 6 asks for
 * the days of the week. Repeating reminders are a pro feature.
 */
public final class ReminderOptionCallback implements CancelListener, ItemsSelectedListener {
    public final NotesFragment fragment;
    public final byte mode;

    public ReminderOptionCallback(NotesFragment fragment, byte mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public boolean onSelection(AppDialog dialog, int which, CharSequence text) {
        NotesFragment fragment = this.fragment;
        dialog.dismiss();
        if (which > 0 && !BillingSupport.isProPurchased() && !BillingSupport.isTrialActive()) {
            Toasty.normal(LocalApplication.instance, fragment.getString(StringResources.recurring_reminders_are_pro), Toast.LENGTH_LONG).show();
            return true;
        }
        if (which == DownloadDialogs.SPECIFIC_DAYS) {
            DialogBuilder days = new DialogBuilder(MiscUtils.unwrapActivity(fragment.getActivity()));
            days.setTitle(StringResources.specific_days);
            days.setItems(ArrayRes.days_of_week);
            days.setPositiveButton(StringResources.ok);
            days.setMultiChoiceListener(new Integer[0], this);
            days.show();
            return true;
        }
        fragment.setReminder(which, null);
        return true;
    }

    /** The days picked (0 = Sunday) become Calendar.DAY_OF_WEEK numbers. */
    @Override
    public void onItemsSelected(AppDialog dialog, Integer[] which) {
        if (which == null || which.length == 0) {
            return;
        }
        ArrayList days = new ArrayList();
        for (Integer day : which) {
            days.add(day + 1);
        }
        fragment.setReminder(DownloadDialogs.SPECIFIC_DAYS, days);
    }
}
