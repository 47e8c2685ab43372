package com.evrolor.octa.myborneo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Looper;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowBuild;

import server.PortalServer;

/**
 * The device the tests run on: a release build (not rooted), the app's permissions granted, and the
 * server stand-in up with its seed data. The root and VPN checks themselves stay as the app has them.
 */
final class Device {
    private Device() {
    }

    static Application setUp(boolean grantPermissions) throws Exception {
        PortalServer.start();
        PortalServer.reset();
        // each test's device has new app folders; FileProvider keeps the roots it found in a static cache
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        ShadowBuild.setTags("release-keys");
        Application app = ApplicationProvider.getApplicationContext();
        if (grantPermissions) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS);
            app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                    app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        return app;
    }

    /**
     * Runs the main looper until the condition holds (the app's network tasks run on real threads), for at most
     * 750 rounds of 20 ms (about 15 s): inside the sandbox System.currentTimeMillis() is the simulated clock,
     * which need not move while this loops. The caller's assertion then fails.
     */
    static void waitFor(BooleanSupplier done) {
        for (int round = 0; round < 750 && !done.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After a test: lets the app's network tasks still running finish and their replies run, so that none
     * lands in the next test's start (Robolectric builds that one's application on the same main looper).
     */
    static void settle() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        BooleanSupplier quiet = () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle();
        int tries = 0;
        do {
            waitFor(quiet);
        } while (!quiet.getAsBoolean() && ++tries < 3);
    }

    /**
     * Rebuilds the activity from the state it saved, with the fragments it showed, as after a turn of the
     * device or a restored process. The app's loads end first; returns the new activity.
     */
    @SuppressWarnings("unchecked")
    static <A extends android.app.Activity> A turn(A activity) {
        settle();
        org.robolectric.android.controller.ActivityController<A> controller = org.robolectric.util.ReflectionHelpers
                .getField(org.robolectric.shadow.api.Shadow.extract(activity), "controller");
        android.os.Bundle state = new android.os.Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();
        return org.robolectric.Robolectric.buildActivity((Class<A>) activity.getClass(), activity.getIntent()).setup(state).get();
    }
}
