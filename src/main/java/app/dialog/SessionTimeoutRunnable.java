/*
 * Watcher loop that adds 5000 ms to base.idleTimeout every 5 s while base.enabled is true.
 * Counting from 0, the count first passes 180000 on the 37th tick (185000 ms), since 36 ticks give
 * exactly 180000. It then clears enabled, which ends the loop after this pass, and starts CloseAll
 * if the UI is not hidden; if it is hidden, SessionLifecycleCallbacks handles the timeout on the
 * next resume.
 */
package app.dialog;

import android.content.Intent;
import android.util.Log;

import com.evrolor.octa.myborneo.CloseAll;
import com.evrolor.octa.myborneo.tools.MyBase;

public final class SessionTimeoutRunnable implements Runnable
   {
      private final MyBase base;

      public SessionTimeoutRunnable(MyBase base )
      {
         this.base = base;
      }

      @Override
      public void run()
      {
         while( base.enabled ) {
            try {
               Thread.sleep( 5000 );

               base.idleTimeout += 5000;
               // idle for more than three minutes
               if( base.idleTimeout > 180000 ) {
                  base.enabled = false;

                  if( !MyBase.uiHidden ) {
                     Intent intent = new Intent(base.context, CloseAll.class);
                     intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     base.startActivity(intent);
                  }
               }
            } catch( Exception e ) {
               Log.e( "ERROR", String.valueOf( e.getMessage() ) );
            }
         }
      }
   }
