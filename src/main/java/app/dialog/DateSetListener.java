/*
 * Writes the picked date back to the sheet that opened the picker. It updates the shared calendar
 * first, then derives the visible label and work.date from it, so the calendar, the label and the
 * stored date stay in step.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final DateClickListener clickListener;

    public DateSetListener(final DateClickListener cl) {
        clickListener = cl;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
        // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
        clickListener.sheet.calendar.set(Calendar.YEAR, year);
        clickListener.sheet.calendar.set(Calendar.MONTH, month);
        clickListener.sheet.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        clickListener.sheet.dateText.setText(clickListener.dayFormat.format(clickListener.sheet.calendar.getTime()));
        String dateString = clickListener.dateFormat.format(clickListener.sheet.calendar.getTime());
        // The start and end time listeners prefix work.date when they build their strings, so only
        // times picked after this call carry the new date.
        clickListener.sheet.work.date = dateString;
    }
}
