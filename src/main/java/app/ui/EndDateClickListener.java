/*
 * Opens a themed DatePickerDialog preset to the fragment's endCalendar year, month and day. The
 * picked date goes to an EndDateSetListener, which writes it back into the same fragment.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.view.View;

import com.evrolor.octa.myborneo.R;

import java.util.Calendar;

public final class EndDateClickListener implements View.OnClickListener {
	public final ShiftFragment owner;

	@Override
	public final void onClick(View v) {
		int y= owner.endCalendar.get(Calendar.YEAR);
		int m= owner.endCalendar.get(Calendar.MONTH);
		int d= owner.endCalendar.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog sd=new DatePickerDialog(owner.context, R.style.MyDatePickerDialogTheme,new EndDateSetListener(EndDateClickListener.this),y,m,d);
		sd.show();
	}
	
	public EndDateClickListener(ShiftFragment owner) {
		super();
		this.owner = owner;
	}
	
}
