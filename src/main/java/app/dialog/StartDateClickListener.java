/*
 * Opens a themed DatePickerDialog seeded with the period dialog's startCalendar; the picked date
 * goes to a StartDateSetListener that writes it back into the same dialog.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

public final class StartDateClickListener implements View.OnClickListener {

    public final PeriodeDialog dialog;

    public StartDateClickListener(PeriodeDialog periodeDialog) {
        super();
        this.dialog = periodeDialog;
    }

    @Override
    public final void onClick(final View view) {
        PeriodeDialog dialog = this.dialog;
        int y = dialog.startCalendar.get(Calendar.YEAR);
        // The month comes from Calendar counting from 0, which DatePickerDialog also expects, so
        // it needs no shift.
        int m = dialog.startCalendar.get(Calendar.MONTH);
        int d = dialog.startCalendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(dialog.context, R.style.MyDatePickerDialogTheme, new StartDateSetListener(this), y, m, d).show();
    }
}
