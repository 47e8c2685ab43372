/*
 * Makes sure location is usable before a caller goes on. If the GPS provider is on, the callback
 * runs at once; otherwise the Play services settings client checks the settings request built in
 * the constructor. A successful check runs the callback through LocationSuccessListener, while a
 * failure either opens a system resolution dialog whose result comes back to the activity with
 * request code 1001, or logs and toasts a message. On that path the context must be an Activity,
 * since it is cast to one.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public final class LocationHelper {

   public final Context context;
   public final SettingsClient settingsClient;
   public final LocationSettingsRequest locationSettingsRequest;
   public final LocationManager locationManager;

   /**
    * Builds the manager, the settings client and one reusable settings request; every
    * checkLocationEnabled call checks against this same request.
    */
   public LocationHelper( Context context ) {
      this.context = context;
      locationManager = ( LocationManager ) context.getSystemService( Context.LOCATION_SERVICE );

      settingsClient = LocationServices.getSettingsClient( context );

      LocationRequest locationRequest = LocationRequest.create();
      locationRequest.setPriority( 100 );
      locationRequest.setInterval( 1000);
      locationRequest.setFastestInterval( 2000 );

      ArrayList<LocationRequest> requests = new ArrayList<>();
      requests.add( locationRequest );

      locationSettingsRequest = new LocationSettingsRequest.Builder().addAllLocationRequests( requests ).build();
   }

   /**
    * The callback may run synchronously when GPS is already on, or later on the main thread after
    * the settings check succeeds.
    */
   public void checkLocationEnabled( LocationCallback callback ) {
      if( isGpsEnabled() ) {
         callback.onLocationReady();
      } else {
         Task<LocationSettingsResponse> t = settingsClient.checkLocationSettings( locationSettingsRequest );

         // The cast is required for the lifecycle-scoped listeners and the resolution dialog
         // below.
         Activity activity = (Activity) context;
         LocationSuccessListener successListener = new LocationSuccessListener( callback );

         // success listener runs on the main thread and is dropped when the activity stops
         t.addOnSuccessListener( activity, successListener );

         int requestCode = 1001;

         // On failure the callback is never called here; on the resolution path the activity must
         // handle the result for request code 1001 itself.
         t.addOnFailureListener( activity, new OnFailureListener() {
            @Override
            public void onFailure( Exception e ) {
               int code = ( (ApiException) e ).getStatusCode();
               switch ( code ) {
                  case 6: {
                     try {
                        // let the user fix the location settings from a system dialog
                        ResolvableApiException resolvable = ( ResolvableApiException ) e;
                        PendingIntent resolution = resolvable.getResolution();
                        // With no resolution available nothing is shown, and the caller gets no
                        // callback.
                        if( resolution != null ) {
                           ( (Activity) context ).startIntentSenderForResult( resolution.getIntentSender(), requestCode, null, 0, 0, 0 );
                        }
                     } catch (IntentSender.SendIntentException sendEx) {
                        Log.i( "ContentValues", "PendingIntent unable to execute request." );
                     }
                     break;
                  }
                  // Codes other than the two handled cases fall through silently.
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
    * Static so it holds only the callback and not the helper; a null callback makes a successful
    * check a no-op.
    */
   public static final class LocationSuccessListener implements OnSuccessListener<LocationSettingsResponse> {
      public final LocationCallback callback;
      public LocationSuccessListener(LocationCallback callback) {
         this.callback = callback;
      }

      @SuppressLint("MissingPermission")
      @Override
      public void onSuccess(LocationSettingsResponse response) {
         if (callback != null) {
            callback.onLocationReady();
         }
      }
   }

   /**
    * Only the GPS provider counts, so a device with just network location enabled still goes
    * through the settings check.
    */
   private boolean isGpsEnabled() {
      return locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
   }

   public interface LocationCallback {
      void onLocationReady();
   }
}
