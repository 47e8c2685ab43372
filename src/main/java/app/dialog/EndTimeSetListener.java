/*
 * Turns a picked hour and minute into the sheet's "to" label and into work.endTime, using the
 * click listener's sheet reference.
 */
package app.dialog;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final EndTimeClickListener clickListener;

    public EndTimeSetListener(final EndTimeClickListener cl) {
        clickListener = cl;
    }

    @Override
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        final String hourStr = String.format("%02d", hourOfDay);
        final String minuteStr = String.format("%02d", minute);
        clickListener.sheet.toText.setText(hourStr + ":" + minuteStr);
        // For 7:05 the label becomes "07:05" and endTime becomes work.date followed by "
        // 07:05:00". This is the full date-time form that EndTimeClickListener parses back.
        final String endTime = clickListener.sheet.work.date + " " + hourStr + ":" + minuteStr + ":" + "00";
        clickListener.sheet.work.endTime = endTime;
    }
}
