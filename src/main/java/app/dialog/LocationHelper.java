package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;

/**
 * Checks that GPS is on. If it is not, asks the Play services settings check and can open the
 * system dialog to turn location on.
 */
public final class LocationHelper {

   public final Context context;
   public final j5.h_2 settingsClient;
   public final p5.e_2 locationSettingsRequest;
   public final LocationManager locationManager;

   public LocationHelper( Context context ) {
      this.context = context;
      locationManager = ( LocationManager ) context.getSystemService( Context.LOCATION_SERVICE );

      settingsClient = new j5.h_2( context );

      LocationRequest locationRequest = LocationRequest.j();
      androidx.activity.p_2.M( 100 );
      locationRequest.l = 100;
      locationRequest.u( 1000);
      locationRequest.n = 2000;

      ArrayList<LocationRequest> requests = new ArrayList<>();
      requests.add( locationRequest );

      locationSettingsRequest = new p5.e_2( requests, false, false );
   }

   public void checkLocationEnabled( LocationCallback callback ) {
      // With the GPS provider already on, the callback runs at once and no settings request is
      // made.
      if( isGpsEnabled() ) {
         callback.onLocationReady();
      } else {
         s4.c settingsApi = settingsClient;
         t4.o_2.a_2 callBuilder = new t4.o_2.a_2<>();
         callBuilder.a = new g0.a_2( locationSettingsRequest );
         callBuilder.d = 2426;
         w5.d0_2 t = settingsApi.c( 0, callBuilder.a() );

         // context must be an Activity. A plain Context throws ClassCastException here.
         Activity activity = (Activity) context;
         LocationSuccessListener successListener = new LocationSuccessListener( callback );

         // success listener runs on the main thread and is dropped when the activity stops
         w5.v_2 completionListener = new w5.v_2( w5.l_2.a, successListener );
         t.b.a( completionListener );
         t4.g_2 lifecycleFragment = LifecycleCallback.b( activity );
         w5.c0_2 stopCallback;
         // The stop callback is looked up per activity under the tag "TaskOnStopCallback", so
         // repeated checks share one instance. It is created only if absent.
         synchronized ( lifecycleFragment ) {
            stopCallback = (w5.c0_2) lifecycleFragment.e( w5.c0_2.class, "TaskOnStopCallback" );
            if( stopCallback == null ) {
               stopCallback = new w5.c0_2( lifecycleFragment );
            }
         }
         stopCallback.i( completionListener );
         t.x();

         // The activity receives the settings dialog result in onActivityResult under code 1001.
         int requestCode = 1001;

         t.o( activity, new w5.e_2() {
            @Override
            public void h( Exception e ) {
               // A failure of any other exception type throws ClassCastException here. Codes other
               // than 6 and 8502 are ignored, and the callback never runs.
               int code = ( (s4.b_2) e ).l.l;
               switch ( code ) {
                  case 6: {
                     try {
                        // let the user fix the location settings from a system dialog
                        s4.b_2 resolvable = ( s4.h_2 ) e;
                        PendingIntent resolution = resolvable.l.n;
                        if( resolution != null ) {
                           u4.p_2.j( resolution );
                           ( (Activity) context ).startIntentSenderForResult( resolution.getIntentSender(), requestCode, null, 0, 0, 0 );
                        }
                     } catch (IntentSender.SendIntentException sendEx) {
                        Log.i( "ContentValues", "PendingIntent unable to execute request." );
                     }
                     break;
                  }
                  case 8502: {
                     String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                     Log.e( "ContentValues", errorMessage );

                     Toast.makeText( (Activity) context, errorMessage, Toast.LENGTH_LONG ).show();
                     break;
                  }
               }
            }
         } );
      }
   }

   /**
    * Runs the callback once the settings check succeeds. A null callback is allowed and skipped.
    */
   public static final class LocationSuccessListener implements w5.f_2 {
      public final LocationCallback callback;
      public LocationSuccessListener(LocationCallback callback) {
         this.callback = callback;
      }

      @SuppressLint("MissingPermission")
      @Override
      public void c(Object o) {
         p5.f_2 response = (p5.f_2) o;
         if (callback != null) {
            callback.onLocationReady();
         }
      }
   }

   /**
    * Only the GPS provider counts. Network location alone still goes through the settings check.
    */
   private boolean isGpsEnabled() {
      return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
   }

   public interface LocationCallback {
      void onLocationReady();
   }
}
