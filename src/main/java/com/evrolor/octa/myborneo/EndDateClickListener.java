/*
 * Opens a themed date picker for the end of the range, starting at the host's current endCalendar
 * day. The zero-based Calendar.MONTH value is passed through unchanged, since DatePickerDialog
 * uses the same numbering. An EndDateSetListener handles the pick and reaches the host through
 * this object's host field.
 */
package com.evrolor.octa.myborneo;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public final class EndDateClickListener implements View.OnClickListener {
    public final ActCreateShift host;

    @Override
    public final void onClick(View view) {
        ActCreateShift host = this.host;
        EndDateSetListener endDateSetListener = new EndDateSetListener(this);
        int year = host.endCalendar.get(Calendar.YEAR);
        int month = host.endCalendar.get(Calendar.MONTH);
        int day = host.endCalendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(host.activity, R.style.MyDatePickerDialogTheme, endDateSetListener, year, month, day).show();
    }

    public EndDateClickListener(ActCreateShift actCreateShift) {
        this.host = actCreateShift;
    }
}
