// Stand-in for play-services-location (not served here, and Play services is absent on these
// machines): the request settings that FusedLocationProviderClient hands to LocationManager.
package com.google.android.gms.location;

public final class LocationRequest {
    private int priority;
    private long intervalMillis;
    // -1: as often as intervalMillis
    private long minUpdateIntervalMillis = -1;
    private long maxUpdateDelayMillis;
    private boolean waitForAccurateLocation;

    private LocationRequest(int priority, long intervalMillis) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
    }

    @Deprecated
    public static LocationRequest create() {
        return new LocationRequest(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 3600000L);
    }

    @Deprecated
    public LocationRequest setPriority(int priority) {
        // Any int is kept as the priority here, where the library rejects a value that is not a
        // known priority with an IllegalArgumentException.
        this.priority = priority;
        return this;
    }

    @Deprecated
    public LocationRequest setInterval(long millis) {
        this.intervalMillis = millis;
        return this;
    }

    @Deprecated
    public LocationRequest setFastestInterval(long millis) {
        this.minUpdateIntervalMillis = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public long getMinUpdateIntervalMillis() {
        return minUpdateIntervalMillis < 0 ? intervalMillis : minUpdateIntervalMillis;
    }

    public static final class Builder {
        private final LocationRequest request;

        public Builder(int priority, long intervalMillis) {
            request = new LocationRequest(priority, intervalMillis);
        }

        public Builder setWaitForAccurateLocation(boolean wait) {
            request.waitForAccurateLocation = wait;
            return this;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            request.minUpdateIntervalMillis = millis;
            return this;
        }

        public Builder setMaxUpdateDelayMillis(long millis) {
            request.maxUpdateDelayMillis = millis;
            return this;
        }

        public LocationRequest build() {
            LocationRequest copy = new LocationRequest(request.priority, request.intervalMillis);
            copy.minUpdateIntervalMillis = request.minUpdateIntervalMillis;
            copy.maxUpdateDelayMillis = request.maxUpdateDelayMillis;
            copy.waitForAccurateLocation = request.waitForAccurateLocation;
            return copy;
        }
    }
}
