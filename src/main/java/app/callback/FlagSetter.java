/*
 * Runnable that records whether opening the camera instance is requested and, when requested while
 * state is 2 or 6, calls tryOpen(false) on it.
 */
package app.callback;

public final class FlagSetter implements Runnable {
    public final CameraInstance owner;
    public final boolean enabled;

    public FlagSetter(CameraInstance owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        CameraInstance cc  = owner;
        boolean enabled = this.enabled;
        cc.openRequested = enabled;
        if (enabled &&
                (cc.state == 2 || cc.state == 6)) {
            cc.tryOpen(false);
        }

    }
}
