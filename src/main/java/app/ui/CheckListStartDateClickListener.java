/*
 * Opens a themed date picker preset to the checklist fragment's startCalendar; the chosen day goes
 * to CheckListStartDateSetListener, which gets this listener so it can reach the fragment.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

public final class CheckListStartDateClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the values pass
        // through unchanged.
        int startYear = owner.startCalendar.get(Calendar.YEAR);
        int startMonth = owner.startCalendar.get(Calendar.MONTH);
        int startDay = owner.startCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog startDatePickerDialog = new DatePickerDialog(
                owner.context,R.style.MyDatePickerDialogTheme,
                new CheckListStartDateSetListener(this), startYear, startMonth, startDay);

        startDatePickerDialog.show();
    }

    /**
     * Gives this listener and its set listener access to the fragment's calendar, context and date
     * fields.
     */
    public final CheckListFragment owner;

    public CheckListStartDateClickListener(CheckListFragment owner) {
        this.owner = owner;
    }
}
