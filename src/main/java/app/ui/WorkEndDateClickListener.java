/*
 * Reads fragment.endCalendar without changing it, and passes this listener to
 * WorkEndDateSetListener so that listener can reach it.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

/**
 * Opens a date picker preset to the current end date. The chosen value goes to WorkEndDateSetListener.
 */
public final class WorkEndDateClickListener implements View.OnClickListener {
    public final WorkFragment fragment;

    public WorkEndDateClickListener(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
                DatePickerDialog datePickerDialog;
                int i, j, k;
                // i, j and k are year, zero-based month and day, in the order the DatePickerDialog
                // constructor takes them.
                i = fragment.endCalendar.get(Calendar.YEAR);
                j = fragment.endCalendar.get(Calendar.MONTH);
                k = fragment.endCalendar.get(Calendar.DAY_OF_MONTH);
               DatePickerDialog.OnDateSetListener listener = new WorkEndDateSetListener(this);
                // A new dialog is built on each click, so it always opens on endCalendar's current
                // value.
                datePickerDialog = new DatePickerDialog(fragment.context,
                       R.style.MyDatePickerDialogTheme,listener,
                        i, j, k);
                datePickerDialog.show();
    }
}
