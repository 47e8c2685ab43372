/*
 * Application object holding app-wide state: a static reference to itself, idle-timeout fields,
 * settings, and one Volley request queue created on first use. On create it stores the application
 * context, touches two preference files, and starts a SessionTimeoutRunnable on its own thread. It
 * also registers SessionLifecycleCallbacks and a receiver for screen on and off. When the system
 * reports the UI as hidden, onTrimMemory sets a one-minute idle timeout and raises the static
 * uiHidden flag.
 */
package com.evrolor.octa.myborneo.tools;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.settings.AppSettings;

import app.dialog.SessionLifecycleCallbacks;
import app.dialog.SessionTimeoutRunnable;

public class MyBase extends Application
{
    /**
     * Assigned in onCreate and null before that runs.
     */
    public static MyBase instance;
    // set once the UI has been hidden (TRIM_MEMORY_UI_HIDDEN)
    public static boolean uiHidden;

    public String userKey;
    public String label;
    public long idleTimeout;
    public boolean enabled = true;
    public AppSettings config;
    public RequestQueue requestQueue;
    public Context context;
    @Override
    public final void onCreate() {
        super.onCreate();

        // This context is the one getRequestQueue later uses to build the Volley queue.
        context = getApplicationContext();
        instance = this;

        // load the preference files early
        context.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
        PreferenceManager.getDefaultSharedPreferences(context);

        Thread thread = new Thread(new SessionTimeoutRunnable(this));
        thread.start();
        registerActivityLifecycleCallbacks(new SessionLifecycleCallbacks(this));
        // The constructor registers the receiver with the application itself, so the new instance
        // is kept without being stored in a field.
        new ScreenStateReceiver();
    }

    @Override
    public final void onTrimMemory(int trimLevel) {
        super.onTrimMemory(trimLevel);
        if (trimLevel == TRIM_MEMORY_UI_HIDDEN) {
            // 1 × 60 × 1000 gives 60,000 milliseconds.
            idleTimeout = (1 * 60 * 1000); // 1 mins
            uiHidden = true;
        }
    }

    public final class ScreenStateReceiver extends BroadcastReceiver {

        /**
         * Screen on and off broadcasts reach only receivers registered at runtime, so registration
         * is done here through the outer Application's registerReceiver.
         */
        public ScreenStateReceiver() {
            IntentFilter screenOnOffFilter = new IntentFilter();
            screenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);

            registerReceiver(this, screenOnOffFilter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) ||
                    intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

                // if resuming from Idle-Mode
                if (uiHidden) {
                }
            }
        }
    }

    /** The app's one Volley queue, made on first use. */
    public synchronized RequestQueue getRequestQueue() {
        // The method is synchronized, so two threads calling it at the same time for the first
        // time still end up sharing one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
