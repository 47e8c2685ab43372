package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Shared helpers of the adapters and response handlers: inflating a row, logging a reply that
 * could not be parsed, and showing an error as a toast.
 */
public class ErrorLogger {
    public static View inflate(ViewGroup parent, int layoutRes, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attach);
    }



    /** Logs prefix + the error message + separator + the raw reply under tag. */
    public static void log(Throwable e, CharSequence prefix, String separator, String response, String tag) {
        Log.e(tag, String.valueOf(prefix) + e.getMessage() + separator + response);
    }





    /** Shows title + the exception as a toast; duration is a Toast length (0 short, 1 long). */
    public static void handleError(String title, Exception e, Context context, int duration) {
        Toast.makeText(context, title + " " + e, duration).show();
    }






}
