package app.net;

import app.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * Start of a request: shows the wait dialog and returns the empty form map.
 */
public class HttpParams {
    public static HashMap<String, String> prepare(LoadingDialog dialog, boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.show();
        return new HashMap<>();
    }
}
