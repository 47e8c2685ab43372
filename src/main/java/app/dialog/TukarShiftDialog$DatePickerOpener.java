package app.dialog;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Opens a date picker that starts at the dialog's current calendar value. format is the long
 * display pattern and format1 is the yyyy-MM-dd request pattern.
 */
public final class TukarShiftDialog$DatePickerOpener implements View.OnClickListener {
    public final long minDate;
    public final TukarShiftDialog outer;
    public final SimpleDateFormat format;
    public final SimpleDateFormat format1;

    public TukarShiftDialog$DatePickerOpener(TukarShiftDialog outer, SimpleDateFormat format, SimpleDateFormat format1, long minDate) {
        this.outer = outer;
        this.format = format;
        this.format1 = format1;
        this.minDate = minDate;
    }

    @Override
    public final void onClick(View v) {
        int year = this.outer.calendar.get(Calendar.YEAR);
        int month = this.outer.calendar.get(Calendar.MONTH);
        int day = this.outer.calendar.get(Calendar.DATE);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this.outer.context,
                R.style.MyDatePickerDialogTheme,
                new TukarShiftDialog$DatePickerOpener$DateSetListener(this),
                year,
                month,
                day);
        // minDate is the moment the sheet was created. Earlier days are disabled, but the creation
        // day itself can still be chosen.
        datePickerDialog.getDatePicker().setMinDate(this.minDate);
        datePickerDialog.show();
    }
}
