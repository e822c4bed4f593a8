package com.ixvitro.fairnote;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

/**
 * Receives the date picked in a DatePickerDialog (month 0-based).
 */
public interface DateSetListener extends DatePickerDialog.OnDateSetListener {
    void onDateSet(int year, int month, int day);

    @Override
    default void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        onDateSet(year, monthOfYear, dayOfMonth);
    }
}
