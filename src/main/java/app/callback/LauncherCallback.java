package app.callback;

import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result of EditProfileFragment.cameraLauncher (kind 2). That launcher is registered but never
 * launched, and its result handling is not in the source: the result is only logged.
 */
public final class LauncherCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final Object target;

    public LauncherCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Log.e("HASIL", "" + result.getData());
    }
}
