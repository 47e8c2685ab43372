/*
 * Volley error listener: on a failed request it dismisses the loading dialog first, then shows the
 * error message as a short toast in the worksheet's context.
 */
package app.dialog;

import android.widget.Toast;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorDialogCallback implements Response.ErrorListener {
    public final WorkSheet fragment;
    public final LoadingDialog dialog;

    public ErrorDialogCallback(WorkSheet fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onErrorResponse(VolleyError errorInfo) {
        this.dialog.dismiss();
        Toast.makeText(this.fragment.context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
