/*
 * start requests high-accuracy fused location updates, which are delivered on the main thread to
 * this same object. onLocationResult then writes the latest fix into the application object as
 * strings, replacing the previous values.
 */
package app.util;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.evrolor.octa.myborneo.tools.MyBase;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

/**
 * Keeps MyBase.label (latitude) and MyBase.userKey (longitude) at the latest fix, as the manual
 * attendance screen reads them when it stamps its photo.
 */
public final class LocationTracker extends LocationCallback {
    public final Context context;

    public LocationTracker(Context context) {
        this.context = context;
    }

    public void start() {
        // The interval is 5000 ms, and the main looper means the MyBase fields are written on the
        // UI thread.
        LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(
                new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5000).build(), this, Looper.getMainLooper());
    }

    @Override
    public void onLocationResult(LocationResult result) {
        Location location = result.getLastLocation();
        // The cast requires the application class to be MyBase; with any other class it throws
        // ClassCastException.
        MyBase base = (MyBase) context.getApplicationContext();
        // Latitude and longitude are stored as decimal strings, for example 1.5 becomes "1.5".
        base.label = String.valueOf(location.getLatitude());
        base.userKey = String.valueOf(location.getLongitude());
    }
}
