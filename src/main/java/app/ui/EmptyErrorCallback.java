package app.ui;

import app.net.ErrorInfo;
import app.net.NetworkTask;

/**
 * Error callback that ignores every failure and shows nothing.
 */
public final class EmptyErrorCallback implements NetworkTask.ErrorCallback {

    public EmptyErrorCallback() {
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
    }
}
