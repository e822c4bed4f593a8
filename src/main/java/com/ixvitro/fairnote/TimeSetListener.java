/*
 * Lets a lambda take just the three time values: the dialog callback's default method drops the
 * dialog and forwards hour, minute and second.
 */
package com.ixvitro.fairnote;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * Receives the time picked in a TimePickerDialog.
 */
public interface TimeSetListener extends TimePickerDialog.OnTimeSetListener {
    void onTimeSet(int hourOfDay, int minute, int second);

    @Override
    default void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        onTimeSet(hourOfDay, minute, second);
    }
}
