/*
 * Launches the app through its package launcher intent under Robolectric and checks what the
 * splash screen does next. With Device.setUp(true) it shows a "Versi : " label, starts ActLogin
 * and finishes. With Device.setUp(false) it shows the "Izin Aplikasi!" dialog and stays open. With
 * build tags set to "test-keys" it shows "Device Is Rooted" and stays open.
 */
package com.evrolor.octa.myborneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.dialog.MessageDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the launcher intent starts MyBase and ActSplash, which checks the device and opens ActLogin. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs after every test, so each test begins again from its own Device.setUp call.
     */
    @After
    public void settle() {
        Device.settle();
    }

    /**
     * Builds ActSplash from the manifest's launcher intent rather than a hand-made one, so every
     * test fails if the launcher entry stops pointing at ActSplash; setup() takes the activity
     * through create, start and resume.
     */
    private static ActSplash launch(Application app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActSplash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ActSplash.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchShowsVersionThenOpensLogin() throws Exception {
        Application app = Device.setUp(true);
        assertTrue(app instanceof com.evrolor.octa.myborneo.tools.MyBase);
        ActSplash splash = launch(app);
        assertTrue(((TextView) splash.findViewById(R.id.txtversi)).getText().toString().startsWith("Versi : "));
        // getNextStartedActivity removes and returns the first intent started on the application;
        // the two refusal tests expect null here, meaning nothing was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionShowsTheAppsPermissionDialog() throws Exception {
        Application app = Device.setUp(false);
        ActSplash splash = launch(app);
        // The cast requires the newest dialog to be the app's MessageDialog; its title is read
        // from a field rather than from the view.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Izin Aplikasi!", dialog.title);
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }

    @Test
    public void testKeysBuildCountsAsRooted() throws Exception {
        Application app = Device.setUp(true);
        // The tag is set before launch because the rooted dialog is asserted right after setup
        // returns, so the check has already run by then.
        ShadowBuild.setTags("test-keys");
        ActSplash splash = launch(app);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Device Is Rooted", dialog.title);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(!splash.isFinishing());
    }
}
