/*
 * Writes a date picked for the period's end back into PeriodeDialog: endCalendar gets the year,
 * month and day, the end field shows the date as dd MMM yyyy, and endDateText keeps it as
 * yyyy-MM-dd for the save request.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final EndDateClickListener clickListener;

    public EndDateSetListener(EndDateClickListener clickListener2) {
        super();
        clickListener = clickListener2;
    }

    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
        datePicker.setMinDate(System.currentTimeMillis() - 1000L);
        EndDateClickListener listener = clickListener;

        listener.dialog.endCalendar.set(Calendar.YEAR, year);

        listener.dialog.endCalendar.set(Calendar.MONTH, month);

        listener.dialog.endCalendar.set(Calendar.DAY_OF_MONTH, day);

        // Both formats use the default locale, so the shown month name follows the device language
        // while the request text stays numeric; for example a month argument of 2 shows as Mar in
        // English and is stored as 03.
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        PeriodeDialog dialog = listener.dialog;
        dialog.endInput.setText(outputFormat.format(dialog.endCalendar.getTime()));
        listener.dialog.endDateText = inputFormat.format(listener.dialog.endCalendar.getTime());

    }


}
