/*
 * Writes the start date picked in the dialog back into the host activity. startCalendar takes the
 * year, month and day, the start field shows it as dd MMM yyyy, and startDate holds the yyyy-MM-dd
 * string sent as TGL1. There is no check against the end date here; the create action rejects an
 * end that falls before the start.
 */
package com.evrolor.octa.myborneo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.DateFields;

public final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final StartDateClickListener clickListener;

    public StartDateSetListener(StartDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {

        StartDateClickListener host = clickListener;
        host.host.startCalendar.set(Calendar.YEAR, year);
        host.host.startCalendar.set(Calendar.MONTH, month);
        host.host.startCalendar.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFields.setDateText(host.host.startCalendar, dateDisplayFormat, host.host.startDateInput);
        host.host.startDate  = dateFormat.format(host.host.startCalendar.getTime());
    }
}
