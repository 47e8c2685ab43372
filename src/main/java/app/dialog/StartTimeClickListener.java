package app.dialog;

import android.app.TimePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Opens a 24-hour time picker seeded from the work's stored start time. The result goes to a
 * StartTimeSetListener, which updates the sheet and its shared WorkItem.
 */
public final class StartTimeClickListener implements View.OnClickListener {
    public final WorkSheet sheet;
    public final SimpleDateFormat dateTimeFormat;

    public StartTimeClickListener(final WorkSheet sheet, final SimpleDateFormat tf) {
        this.sheet = sheet;
        dateTimeFormat = tf;
    }

    @Override
    public void onClick(final View v) {
        final Calendar myCal = Calendar.getInstance();
        // startTime must parse with the "yyyy-MM-dd HH:mm:ss" format from the sheet; only hour and
        // minute seed the picker.
        myCal.setTime(CommonUtils.parseDate(dateTimeFormat, sheet.work.startTime));
        final int hours = myCal.get(Calendar.HOUR_OF_DAY);
        final int mins = myCal.get(Calendar.MINUTE);
        final TimePickerDialog.OnTimeSetListener listener = new StartTimeSetListener(this);
        // The final true selects the 24-hour view to match the HH:mm labels.
        final TimePickerDialog timePickerDialog = new TimePickerDialog(sheet.context, listener, hours, mins, true);
        timePickerDialog.setTitle("Pilih Jam Mulai");
        timePickerDialog.show();
    }
}
