/*
 * Opens a themed DatePickerDialog preset to the fragment's startCalendar date and routes the
 * picked date to a StartDateSetListener for the same fragment.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

public final class StartDateClickListener implements View.OnClickListener {
	public final ShiftFragment owner;

	@Override
	public final void onClick(View v) {
		// Calendar months are zero-based, which is what DatePickerDialog expects, so they pass
		// through unchanged.
		int y= owner.startCalendar.get(Calendar.YEAR);
		int m= owner.startCalendar.get(Calendar.MONTH);
		int d= owner.startCalendar.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog sd=new DatePickerDialog(owner.context, R.style.MyDatePickerDialogTheme,new StartDateSetListener(StartDateClickListener.this),y,m,d);
		sd.show();
	}
	
	public StartDateClickListener(ShiftFragment owner) {
		super();
		this.owner = owner;
	}
	
}
