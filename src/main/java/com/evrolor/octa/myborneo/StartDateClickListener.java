/*
 * Opens a themed date picker for the start of the range at the host's current startCalendar day,
 * passing the zero-based month straight through as DatePickerDialog expects. A
 * StartDateSetListener, linked back through this object, handles the chosen day.
 */
package com.evrolor.octa.myborneo;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

public final class StartDateClickListener implements View.OnClickListener {
    public final ActCreateShift host;

    public StartDateClickListener(ActCreateShift host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        ActCreateShift host = this.host;
        StartDateSetListener startSetlistener = new StartDateSetListener(this);
        int year = host.startCalendar.get(Calendar.YEAR);
        int month = host.startCalendar.get(Calendar.MONTH);
        int day = host.startCalendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(host.activity, R.style.MyDatePickerDialogTheme, startSetlistener, year, month, day).show();
    }
}
