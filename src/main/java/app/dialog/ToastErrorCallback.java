package app.dialog;

import android.widget.Toast;

import app.network.ErrorInfo;
import app.network.NetworkTask;

public final class ToastErrorCallback implements NetworkTask.ErrorCallback {

    public final CardFragment host;

    public final ProgressDialog2 dialog;

    public ToastErrorCallback(CardFragment host, ProgressDialog2 dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // The progress dialog is dismissed before the toast, so it does not stay up after a failed
        // request.
        dialog.dismiss();
        Toast.makeText(this.host.context, errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
