/*
 * Packs one of six deferred actions into a Runnable, chosen by kind, with two untyped operands
 * cast per case. Cases cover camera session and device callbacks, request completion under a lock,
 * and two ways of running work while reporting failures.
 */
package app.callback;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;

import m5.gb;

import z7.j_2$a;

public final class DispatchTask implements Runnable {

    public final int kind;
    public final Object first, second;

    @Override
    public final void run() {
        // Kinds 0 to 4 each have their own case, and every other value falls to default, so an
        // unexpected kind is run as the default task.
        switch (this.kind) {
            case 0:
                o_2 camera = (o_2) this.first;
                n0.b_2.a_2 completer = (n0.b_2.a_2) this.second;
                long r = camera.r();
                z.f_2.f(true, n0.b_2.a(new l_2(camera, r)), completer, gb.o());
                return;
            case 1:
                h2_2 request = (h2_2) this.first;
                e2_2 result = (e2_2) this.second;
                o1_2 manager = request.b;
                // Both collections are updated under the lock on manager.b, and only then are q
                // and m called outside it.
                synchronized (manager.b) {
                    manager.c.remove(request);
                    manager.d.remove(request);
                }
                request.q(result);
                request.f.m(result);
                return;
            case 2:
                q.g_2.c sessionCallback = (q.g_2.c) this.first;
                CameraCaptureSession session = (CameraCaptureSession) this.second;
                sessionCallback.a.onClosed(session);
                return;
            case 3:
                q.u_2.b_2 deviceCallback = (q.u_2.b_2) this.first;
                CameraDevice camera2 = (CameraDevice) this.second;
                deviceCallback.a.onOpened(camera2);
                return;
            case 4:
                Runnable task = (Runnable) this.first;
                z7.j_2.b_2 executor = (z7.j_2.b_2) this.second;
                try {
                    task.run();
                    return;
                } catch (Exception e) {
                    ((j_2$a) executor).this$0.q(e);
                    // The exception is reported to the outer instance first and then rethrown, so
                    // the caller of run still sees it.
                    throw e;
                }
            // Unlike case 4, a failure from c() goes to the task source's a method and is not
            // rethrown.
            default:
                c9.q_2 call = (c9.q_2) this.first;
                w5.k_2 taskSource = (w5.k_2) this.second;
                call.getClass();
                try {
                    taskSource.b(call.c());
                    return;
                } catch (Exception e2) {
                    taskSource.a(e2);
                    return;
                }
        }
    }

    /**
     * The arguments come in the order first, kind, second, which differs from the field order.
     */
    public DispatchTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
