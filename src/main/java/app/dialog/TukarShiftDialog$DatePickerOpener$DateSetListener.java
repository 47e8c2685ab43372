package app.dialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Writes the chosen day back into the shared calendar, so the picker reopens on it. Both the
 * display text and the yyyy-MM-dd request value are updated.
 */
public final class TukarShiftDialog$DatePickerOpener$DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final TukarShiftDialog$DatePickerOpener opener;

    public TukarShiftDialog$DatePickerOpener$DateSetListener(TukarShiftDialog$DatePickerOpener datePickerOpener) {
        opener = datePickerOpener;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        TukarShiftDialog$DatePickerOpener datePickerOpener = opener;
        TukarShiftDialog outer = datePickerOpener.outer;
        // DatePicker months are zero-based, like Calendar.MONTH, so the value is stored unchanged.
        outer.calendar.set(Calendar.YEAR, year);
        opener.outer.calendar.set(Calendar.MONTH, month);
        opener.outer.calendar.set(Calendar.DATE, day);
        opener.outer.dateTextView.setText(opener.format.format(opener.outer.calendar.getTime()));
        opener.outer.date = opener.format1.format(opener.outer.calendar.getTime());
    }
}
