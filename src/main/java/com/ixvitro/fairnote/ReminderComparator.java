package com.ixvitro.fairnote;

import com.ixvitro.fairnote.model.Note;
import com.ixvitro.fairnote.model.Reminder;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders notes by their reminder time. A note without a reminder (id null or 0) counts as 500
 * years away in the sort direction, so it always comes after every note that has one.
 */
public final class ReminderComparator implements Comparator<Note> {
    public final boolean ascending;

    public ReminderComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Note note1, Note note2) {
        Date farAway = AppConstants.addYears(new Date(), ascending ? 500 : -500);
        Date date1 = reminderDate(note1, farAway);
        Date date2 = reminderDate(note2, farAway);
        return ascending ? date1.compareTo(date2) : date2.compareTo(date1);
    }

    private static Date reminderDate(Note note, Date fallback) {
        Long reminderId = note.getReminderId();
        if (reminderId == null || reminderId <= 0L) {
            return fallback;
        }
        Reminder reminder = note.getReminder();
        return reminder == null || reminder.getWhen() == null ? fallback : reminder.getWhen();
    }
}
