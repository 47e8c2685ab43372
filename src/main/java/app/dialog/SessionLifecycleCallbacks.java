/*
 * Tracks user inactivity across all activities together with SessionTimeoutRunnable, sharing two
 * values with it: base.idleTimeout, the milliseconds idle, and base.enabled, which says a watcher
 * loop is running. Creating an activity zeroes the idle time. A resume either resets the idle time
 * and makes sure a watcher runs, or, when MyBase.uiHidden is set and more than 180000 ms have
 * passed, starts CloseAll and then ActLogin and restarts the watcher. After any resume, uiHidden
 * is false.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evrolor.octa.myborneo.ActLogin;
import com.evrolor.octa.myborneo.CloseAll;
import com.evrolor.octa.myborneo.tools.MyBase;

public final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
   private final MyBase base;

   public SessionLifecycleCallbacks( MyBase base ) {
      this.base = base;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      base.idleTimeout = 0;
   }

   @Override
   public void onActivityStarted(Activity activity) {}

   @Override
   public void onActivityResumed(Activity activity) {
      if( MyBase.uiHidden ) {
         // idle for more than three minutes: close everything and ask for a new login
         if( base.idleTimeout > 180000 ) {
            // CloseAll is started before ActLogin, so the login screen is launched after the close
            // request.
            Intent intent = new Intent(base.context, CloseAll.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            base.startActivity(intent);

            Intent intent2 = new Intent(base.context, ActLogin.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            base.startActivity(intent2);

            // The watcher cleared enabled when it timed out, so a new one is started here; the
            // flag keeps a second loop from starting while one runs.
            if(!base.enabled) {
               base.enabled = true;

               Thread timeout = new Thread(new SessionTimeoutRunnable(base));
               timeout.start();
            }
         }

         MyBase.uiHidden = false;
      } else {
         // A resume while the UI was not hidden counts as activity and restarts the idle count.
         base.idleTimeout = 0;

         if(!base.enabled) {
            base.enabled = true;

            Thread timeout = new Thread(new SessionTimeoutRunnable(base));
            timeout.start();
         }
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {}

   @Override
   public void onActivityStopped(Activity activity) {}

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

   @Override
   public void onActivityDestroyed(Activity activity) {}
}
