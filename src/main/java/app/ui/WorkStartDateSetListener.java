/*
 * Writes the date picked in the start-date dialog into the fragment's startCalendar. It shows that
 * date in startDateField as "dd MMM yyyy" and keeps it in startDateIso as yyyy-MM-dd.
 */
package app.ui;

import android.widget.DatePicker;

import app.util.DateFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class WorkStartDateSetListener implements android.app.DatePickerDialog.OnDateSetListener {


    public final WorkStartDateClickListener owner;


    public WorkStartDateSetListener(WorkStartDateClickListener auth2) {
        owner = auth2;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        owner.fragment.startCalendar.set(Calendar.YEAR, year);
        owner.fragment.startCalendar.set(Calendar.MONTH, monthOfYear);
        owner.fragment.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", new Locale("id"));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", new Locale("id"));
        // Both outputs are formatted after the three set calls, so the displayed text and
        // startDateIso show the same picked day, with the month name in the "id" locale.
        DateFields.setDateText(owner.fragment.startCalendar,sdf,owner.fragment.startDateField);
        owner.fragment.startDateIso = sdf2.format(owner.fragment.startCalendar.getTime());


    }
}
