/*
 * Takes the date picked in the end-date dialog, writes it into the fragment's endCalendar, shows
 * it in endDateField as "dd MMM yyyy" in the "id" locale, and stores it in endDateIso as
 * yyyy-MM-dd. It reaches that fragment through the owning click listener.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class WorkEndDateSetListener implements DatePickerDialog.OnDateSetListener {


    public final WorkEndDateClickListener owner;


    public WorkEndDateSetListener(WorkEndDateClickListener auth2) {
        owner = auth2;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        view.setMinDate(System.currentTimeMillis() - 1000);

        // Only year, month and day are set, so any time of day in endCalendar stays. The picker's
        // month is zero-based like Calendar.MONTH and needs no shift.
        owner.fragment.endCalendar.set(Calendar.YEAR, year);
        owner.fragment.endCalendar.set(Calendar.MONTH, monthOfYear);
        owner.fragment.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", new Locale("id"));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        DateFields.setDateText(owner.fragment.endCalendar,sdf,owner.fragment.endDateField);
        owner.fragment.endDateIso = sdf2.format(owner.fragment.endCalendar.getTime());


    }
}
