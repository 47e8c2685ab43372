package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrolor.octa.myborneo.tools.MyBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: MyBase's timer closes the app after three idle minutes; resuming an activity resets it. */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutTest {

    @Test
    public void idleTimeClosesAppAndInteractionResetsIt() throws Exception {
        Application app = Device.setUp(true);
        MyBase base = (MyBase) app;
        ActivityController<CloseAll> screen = Robolectric.buildActivity(CloseAll.class).create();
        base.idleTimeout = 100_000;
        screen.start().resume();
        assertEquals(0, base.idleTimeout);

        // one tick (5 s) past the limit of 180 s
        base.idleTimeout = 180_000;
        // at most 60 rounds of 200 ms: the sandbox's System.currentTimeMillis() is the simulated clock
        Intent closed = null;
        for (int round = 0; closed == null && round < 60; round++) {
            Thread.sleep(200);
            closed = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CloseAll.class.getName(), closed.getComponent().getClassName());
        assertTrue(!base.enabled);
    }
}
