// Stand-in for play-services-location (not served here, and Play services is absent on these
// machines): whether a provider that serves a request is on.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
