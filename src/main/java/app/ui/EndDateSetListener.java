/*
 * Applies a date picked for the period end. It updates the fragment's endCalendar, shows the date
 * as dd MMM yyyy, stores it as yyyy-MM-dd in endDate, then reloads the list for the current mode.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.dialog.CommonUtils;

public final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	public final EndDateClickListener owner;

	@Override
	public final void onDateSet(DatePicker view, int y, int m, int d) {
		view.setMinDate(System.currentTimeMillis() - 1000);
		
		owner.owner.endCalendar.set(Calendar.YEAR,y);
		owner.owner.endCalendar.set(Calendar.MONTH,m);
		owner.owner.endCalendar.set(Calendar.DATE,d);
		
		DateFormat formatShow = new SimpleDateFormat("dd MMM yyyy");
		DateFormat formatSend = new SimpleDateFormat("yyyy-MM-dd");

		owner.owner.endDateInput.setText(formatShow.format(owner.owner.endCalendar.getTime()));
		owner.owner.endDate=(formatSend.format(owner.owner.endCalendar.getTime()));
		
		// A reload needs a selected employee; with none, only a toast appears, though the new end
		// date stays stored. Modes other than SHIFT and RPTABSEN reload nothing.
		if(owner.owner.selectedId!=null) {
			if(owner.owner.mode.equals("SHIFT")) {
				owner.owner.loadShifts(owner.owner.selectedId,owner.owner.startDate,owner.owner.endDate);
			}else if(owner.owner.mode.equals("RPTABSEN")){
				owner.owner.loadAttendance(owner.owner.selectedId,owner.owner.startDate,owner.owner.endDate);
			}
		}else {
			CommonUtils.showCustomShortToast(owner.owner.context,"Silahkan Pilih Karyawan!");
		}
	}
	
	public EndDateSetListener(EndDateClickListener owner) {
		super();
		this.owner = owner;
	}
	
}
