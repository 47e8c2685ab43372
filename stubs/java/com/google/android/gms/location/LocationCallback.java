// Stand-in for play-services-location (not served here, and Play services is absent on these
// machines): receiver of the updates FusedLocationProviderClient requests.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
