package app.util;

import android.util.Log;

/**
 * Logs a caught exception under a tag.
 */
public final class LogHelper {
    private LogHelper() {
    }

    public static void logError(Throwable e, String tag) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
