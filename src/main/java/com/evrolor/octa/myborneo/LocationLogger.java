/*
 * Receives fused location updates and logs the most recent fix as "latitude,longitude". Changes in
 * location availability are ignored.
 */
package com.evrolor.octa.myborneo;

import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import com.google.android.gms.location.LocationCallback;

public final class LocationLogger extends LocationCallback {

    @Override
    public final void onLocationAvailability(LocationAvailability availability) {
    }

    @Override
    public final void onLocationResult(final LocationResult locationResult) {
        // Null results are skipped without logging, and so are results that carry no last
        // location.
        if (locationResult != null) {
            if (locationResult.getLastLocation() != null) {
                Log.e("RESULT", locationResult
                        .getLastLocation().getLatitude() + "," + locationResult
                        .getLastLocation().getLongitude());
            }
        }
    }
}
