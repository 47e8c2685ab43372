/*
 * Writes the picked day into the checklist fragment's startCalendar, then refreshes both the
 * visible start date field and the startDate string from that calendar.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CheckListStartDateSetListener implements DatePickerDialog.OnDateSetListener {

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // Only year, month and day are set, so the time of day already held in startCalendar stays
        // as it was.
        this.owner.owner.startCalendar.set(Calendar.YEAR, year);
        this.owner.owner.startCalendar.set(Calendar.MONTH, month);
        this.owner.owner.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The field shows dd MMM yyyy with Indonesian month names; the stored startDate uses
        // yyyy-MM-dd.
        SimpleDateFormat sdfIn = new SimpleDateFormat("dd MMM yyyy",new Locale("id"));
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd",new Locale("id"));

        DateFields.setDateText(this.owner.owner.startCalendar,sdfIn,this.owner.owner.startDateField);
        // Formatted after the setters, so the shown field and startDate always agree.
        this.owner.owner.startDate = sdfOut.format(this.owner.owner.startCalendar.getTime());
    }

    public final CheckListStartDateClickListener owner;

    public CheckListStartDateSetListener(CheckListStartDateClickListener owner) {
        this.owner = owner;
    }
}
