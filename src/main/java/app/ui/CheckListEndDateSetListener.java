/*
 * Writes the picked day into the checklist fragment's endCalendar, then refreshes both the visible
 * end date field and the endDate string from that calendar.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.util.DateFields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class CheckListEndDateSetListener implements DatePickerDialog.OnDateSetListener {

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        view.setMinDate(System.currentTimeMillis() - 1000);
        // Only year, month and day are set, so the time of day already held in endCalendar stays
        // as it was.
        this.owner.owner.endCalendar.set(Calendar.YEAR, year);
        this.owner.owner.endCalendar.set(Calendar.MONTH, month);
        this.owner.owner.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The field shows dd MMM yyyy with Indonesian month names; the stored endDate uses
        // yyyy-MM-dd.
        SimpleDateFormat sdfIn = new SimpleDateFormat("dd MMM yyyy",new Locale("id"));
        SimpleDateFormat sdfOut = new SimpleDateFormat("yyyy-MM-dd",new Locale("id"));

        DateFields.setDateText(this.owner.owner.endCalendar,sdfIn,this.owner.owner.endDateField);
        // Formatted after the setters, so the shown field and endDate always agree.
        this.owner.owner.endDate = sdfOut.format(this.owner.owner.endCalendar.getTime());
    }

    public final CheckListEndDateClickListener owner;

    public CheckListEndDateSetListener(CheckListEndDateClickListener owner) {
        this.owner = owner;
    }
}
