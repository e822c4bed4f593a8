package com.ixvitro.fairnote;

/**
 * Receives the repeat choice of a new reminder: a repeat option (an index of
 * ReminderDialogs.REPEAT_TYPES), or an interval of count units.
 */
public interface ReminderListener {
    void onOptionSelected(int option);

    void setReminderInterval(int count, int unit);
}
