// Stand-in for play-services-location (not served here, and Play services is absent on these
// machines): the success result of SettingsClient.checkLocationSettings.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
