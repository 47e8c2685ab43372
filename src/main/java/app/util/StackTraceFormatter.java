package app.util;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Shared helpers of the response handlers: the prefix of an error log line (after printing the
 * stack trace) and the status text colour.
 */
public class StackTraceFormatter {
    public static String format(Throwable e) {
        return describe(e).toString();
    }

    public static StringBuilder describe(Throwable e) {
        e.printStackTrace();
        return new StringBuilder(e.getClass().getSimpleName()).append(" : ");
    }

    public static void applyTextColor(Context context, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
