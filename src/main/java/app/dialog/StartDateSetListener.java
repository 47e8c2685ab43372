/*
 * Writes a date picked for the period's start into PeriodeDialog: startCalendar gets the year,
 * month and day, the start field shows dd MMM yyyy, and startDateText keeps yyyy-MM-dd for the
 * save request.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final StartDateClickListener clickListener;

    public StartDateSetListener(StartDateClickListener clickListener2) {
        super();
        clickListener = clickListener2;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
        StartDateClickListener listener = clickListener;
        // Only the date fields change; the time of day already in startCalendar stays, and it
        // shows in neither text.
        listener.dialog.startCalendar.set(Calendar.YEAR, year);

        listener.dialog.startCalendar.set(Calendar.MONTH, month);

        listener.dialog.startCalendar.set(Calendar.DAY_OF_MONTH, day);
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        PeriodeDialog dialog = listener.dialog;
        dialog.startInput.setText(outputFormat.format(dialog.startCalendar.getTime()));
        listener.dialog.startDateText = inputFormat.format(listener.dialog.startCalendar.getTime());

    }

}
