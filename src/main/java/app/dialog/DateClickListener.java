/*
 * Opens a date picker seeded from the sheet's shared calendar and hands the picked date to a
 * DateSetListener. That listener reads this object's sheet and both formats back: dayFormat
 * renders the visible label and dateFormat the stored work date.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DateClickListener implements View.OnClickListener {
    public final WorkSheet sheet;
    public final SimpleDateFormat dayFormat;
    public final SimpleDateFormat dateFormat;

    public DateClickListener(final WorkSheet sheet, final SimpleDateFormat df, final SimpleDateFormat tf) {
        this.sheet = sheet;
        dayFormat = df;
        dateFormat = tf;
    }

    @Override
    public void onClick(final View v) {
        // The calendar was set from work.date in onCreateView, so the picker opens on the current
        // work date rather than today.
        final int year = sheet.calendar.get(Calendar.YEAR);
        final int month = sheet.calendar.get(Calendar.MONTH);
        final int day = sheet.calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog.OnDateSetListener listener = new DateSetListener(this);
        // Month is passed zero-based, as Calendar returns it, which is what DatePickerDialog
        // expects.
        final DatePickerDialog dialog = new DatePickerDialog(sheet.context, R.style.MyDatePickerDialogTheme, listener, year, month, day);
        dialog.show();
    }
}
