/*
 * Opens a themed DatePickerDialog at the day held in the fragment's startCalendar. It hands itself
 * to a new WorkStartDateSetListener, which reaches that fragment through this listener's fragment
 * field.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

/**
 * Opens a date picker preset to the current start date. Picking a date replaces it through
 * WorkStartDateSetListener.
 */
public final class WorkStartDateClickListener implements View.OnClickListener {
    public final WorkFragment fragment;

    public WorkStartDateClickListener(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int i = fragment.startCalendar.get(Calendar.YEAR);

                    // Calendar.MONTH is zero-based, the same as DatePickerDialog's month argument,
                    // so it is passed as is.
                    int j = fragment.startCalendar.get(Calendar.MONTH);
                    int k = fragment.startCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.context, R.style.MyDatePickerDialogTheme, new WorkStartDateSetListener(this), i, j, k);
                    datePickerDialog.show();
    }
}
