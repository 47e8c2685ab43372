package app.util;

import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Writes a calendar's date into a field in the given format.
 */
public class DateFields {
    public static void setDateText(Calendar calendar, DateFormat format, TextView field) {
        field.setText(format.format(calendar.getTime()));
    }
}
