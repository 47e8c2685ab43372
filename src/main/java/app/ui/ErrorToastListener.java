package app.ui;

import android.widget.Toast;

import app.dialog.LoadingDialog;
import app.net.ErrorInfo;
import app.net.NetworkTask;

public final class ErrorToastListener implements NetworkTask.ErrorCallback {
    public final LoadingDialog dialog;
    public final CreateLeaveFragment fragment;

    public ErrorToastListener(CreateLeaveFragment fragment, LoadingDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Closes the loading dialog, then shows the error's message as a short toast.
     */
    @Override
    public final void onError(ErrorInfo error) {
        dialog.dismiss();
        Toast.makeText(fragment.context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
