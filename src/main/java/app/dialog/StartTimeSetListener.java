/*
 * Turns a picked hour and minute into the sheet's "from" label and into work.startTime, using the
 * click listener's sheet reference.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final StartTimeClickListener clickListener;

    public StartTimeSetListener(final StartTimeClickListener cl) {
        clickListener = cl;
    }

    @Override
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        final String hourStr = String.format("%02d", hourOfDay);
        final String minuteStr = String.format("%02d", minute);
        clickListener.sheet.fromText.setText(hourStr + ":" + minuteStr);
        // For 9:30 the label becomes "09:30" and startTime becomes work.date plus " 09:30:00", the
        // form StartTimeClickListener parses on the next open.
        final String startTime = clickListener.sheet.work.date + " " + hourStr + ":" + minuteStr + ":" + "00";
        clickListener.sheet.work.startTime = startTime;
    }
}
