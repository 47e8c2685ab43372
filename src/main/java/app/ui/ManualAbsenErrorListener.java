/*
 * A Volley error listener for ActAbsenManual. It closes the loading dialog shown during the
 * request, then toasts the Volley error's message briefly. The toast uses the application context
 * rather than the activity.
 */
package app.ui;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.evrolor.octa.myborneo.ActAbsenManual;

public final class ManualAbsenErrorListener implements Response.ErrorListener {
    public final LoadingDialog dialog;
    public final ActAbsenManual activity;

    public ManualAbsenErrorListener(ActAbsenManual activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
