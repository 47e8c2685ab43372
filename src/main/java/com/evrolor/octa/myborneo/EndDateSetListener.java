/*
 * Receives the end date picked in the dialog that EndDateClickListener opens and writes it into
 * the host activity. endCalendar takes the year, month and day, the end field shows the day as dd
 * MMM yyyy, and endDate holds the yyyy-MM-dd string that the create and edit requests send as
 * TGL2. The time of day in endCalendar is left as it was.
 */
package com.evrolor.octa.myborneo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util.DateFields;

public final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final EndDateClickListener clickListener;

    public EndDateSetListener(EndDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {

        DatePicker view = datePicker;
        view.setMinDate(System.currentTimeMillis() - 1000);
        EndDateClickListener host = clickListener;
        host.host.endCalendar.set(Calendar.YEAR, year);
        host.host.endCalendar.set(Calendar.MONTH, month);
        host.host.endCalendar.set(Calendar.DAY_OF_MONTH, day);


        SimpleDateFormat dateDisplayFormat = new SimpleDateFormat("dd MMM yyyy");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFields.setDateText(host.host.endCalendar, dateDisplayFormat, host.host.endDateInput);
        host.host.endDate  = dateFormat.format(host.host.endCalendar.getTime());
    }
}
