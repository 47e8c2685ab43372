/*
 * Tracks an on/off flag and resets the counter to zero, under its lock, each time the flag turns
 * off. Calls that repeat the current value do nothing.
 */
package app.callback;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;

public final class ToggleGate {
    public boolean enabled = false;
    public final LockedCounter counter = new LockedCounter();

    public final void setEnabled(boolean enabled) {

        if (enabled == this.enabled) {
            return;
        }

        this.enabled = enabled;
        if (!enabled) {
            LockedCounter counter = this.counter;
            synchronized (counter.lock) {
                counter.count = 0;
            }
        }
    }

    public ToggleGate(Camera2CameraControlImpl cameraController) {}
}
