package app.evaluation;

import api.ApiError;
import api.ApiRequest.ResponseCallback;

/**
 * Callback that ignores the start, error and finish events alike.
 */
public final class EmptyDialogCallback implements ResponseCallback {

    @Override
    public void onStart() {

    }

    @Override
    public void onError(ApiError e) {

    }

    @Override
    public void onFinish() {

    }
}
