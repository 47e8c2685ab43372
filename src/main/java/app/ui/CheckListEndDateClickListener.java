/*
 * Opens a themed date picker preset to the checklist fragment's endCalendar; the chosen day goes
 * to CheckListEndDateSetListener, which gets this listener so it can reach the fragment.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

public final class CheckListEndDateClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the values pass
        // through unchanged.
        int endYear = owner.endCalendar.get(Calendar.YEAR);
        int endMonth = owner.endCalendar.get(Calendar.MONTH);
        int endDay = owner.endCalendar.get(Calendar.DAY_OF_MONTH);
        CheckListEndDateSetListener listener = new CheckListEndDateSetListener(this);
        DatePickerDialog endDatePickerDialog = new DatePickerDialog(
                owner.context,R.style.MyDatePickerDialogTheme, listener, endYear, endMonth, endDay);
        endDatePickerDialog.show();
    }

    /**
     * Gives this listener and its set listener access to the fragment's calendar, context and date
     * fields.
     */
    public final CheckListFragment owner;

    public CheckListEndDateClickListener(CheckListFragment owner) {
        this.owner = owner;
    }
}
