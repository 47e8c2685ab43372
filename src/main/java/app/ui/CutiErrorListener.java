/*
 * Volley error callback for the leave form on CreateKibFragment. It ends the wait state and
 * reports the failure to the user as a toast.
 */
package app.ui;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class CutiErrorListener implements Response.ErrorListener {
    /**
     * Dialog shown when the request started; dismissing it here lets the user use the form again.
     */
    public final LoadingDialog dialog;
    public final CreateKibFragment fragment;

    public CutiErrorListener(CreateKibFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Closes the loading dialog, then shows the error's message as a short toast.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {
        dialog.dismiss();
        Toast.makeText(fragment.context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
