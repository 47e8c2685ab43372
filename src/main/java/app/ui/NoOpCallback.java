package app.ui;

import app.api.ApiRequest;
import app.api.ResponseError;

/**
 * Response callback that ignores start, error and finish, so errors are dropped silently.
 */
public final class NoOpCallback implements ApiRequest.ResponseCallback {
    @Override
    public final void onStart() {
    }

    @Override
    public final void onError(ResponseError responseError) {
    }

    @Override
    public final void onFinish() {
    }
}
