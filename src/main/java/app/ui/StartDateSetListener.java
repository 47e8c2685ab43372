/*
 * Writes a picked start date into the fragment's startCalendar, shows it as dd MMM yyyy and stores
 * it in startDate as yyyy-MM-dd for requests.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	public final StartDateClickListener owner;

	@Override
	public final void onDateSet(DatePicker view, int y, int m, int d) {
		owner.owner.startCalendar.set(Calendar.YEAR,y);
		owner.owner.startCalendar.set(Calendar.MONTH,m);
		owner.owner.startCalendar.set(Calendar.DATE,d);
		
		DateFormat formatShow = new SimpleDateFormat("dd MMM yyyy");
		DateFormat formatSend = new SimpleDateFormat("yyyy-MM-dd");

		owner.owner.startDateInput.setText(formatShow.format(owner.owner.startCalendar.getTime()));
		// Unlike the end-date picker, no reload follows; the new start date takes effect on the
		// next end-date pick or search.
		owner.owner.startDate=formatSend.format(owner.owner.startCalendar.getTime());
	}
	
	public StartDateSetListener(StartDateClickListener owner) {
		super();
		this.owner = owner;
	}
	
}
