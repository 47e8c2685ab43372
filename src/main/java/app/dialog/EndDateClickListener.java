/*
 * Opens a themed DatePickerDialog seeded with the period dialog's endCalendar and hands the picked
 * date to an EndDateSetListener, which writes it back to that same dialog.
 */
package app.dialog;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

public final class EndDateClickListener implements View.OnClickListener {
    public final PeriodeDialog dialog;

    public EndDateClickListener(PeriodeDialog periodeDialog) {
        super();
        this.dialog = periodeDialog;
    }

    @Override
    public final void onClick(final View view) {
        PeriodeDialog dialog = this.dialog;
        int y = dialog.endCalendar.get(Calendar.YEAR);

        // Calendar.MONTH counts from 0, the same base DatePickerDialog uses, so it is passed on
        // unchanged.
        int m = dialog.endCalendar.get(Calendar.MONTH);

        int d = dialog.endCalendar.get(Calendar.DAY_OF_MONTH);

        EndDateSetListener listener = new EndDateSetListener(this);
        new DatePickerDialog(dialog.context, R.style.MyDatePickerDialogTheme, listener, y, m, d).show();
    }
}
