/*
 * Handles a failed Volley request from BuatIzinFragment. It first closes the loading dialog so the
 * screen is not left blocked, then shows the error's message in a short toast.
 */
package app.ui;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class ErrorToastCallback implements Response.ErrorListener {
    public final BuatIzinFragment owner;
    public final LoadingDialog progressDialog;

    public ErrorToastCallback(BuatIzinFragment owner, LoadingDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onErrorResponse(VolleyError errorInfo) {
        progressDialog.dismiss();
        Toast.makeText(owner.context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
