/*
 * Volley error listener for a CeklistSheet request: it closes the given loading dialog, then shows
 * the error's message in a short toast on the sheet's context.
 */
package app.dialog;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ToastErrorCallback implements Response.ErrorListener {

    public final CeklistSheet host;

    public final LoadingDialog dialog;

    public ToastErrorCallback(CeklistSheet host, LoadingDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onErrorResponse(VolleyError errorInfo) {
        dialog.dismiss();
        Toast.makeText(this.host.context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
