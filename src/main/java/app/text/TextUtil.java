package app.text;

import android.widget.TextView;

/**
 * Compares the current text of a field with a string (the search watchers pass "").
 */
public class TextUtil {
    public static boolean textEquals(TextView view, String text) {
        return view.getText().toString().equals(text);
    }
}
