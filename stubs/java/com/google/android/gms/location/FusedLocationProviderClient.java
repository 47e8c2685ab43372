// Stand-in for play-services-location (not served here, and Play services is absent on these
// machines): fused location over android.location.LocationManager's GPS and network providers.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public final class FusedLocationProviderClient {
    // Updates belong to the callback, not to the client that asked for them.
    private static final Map<LocationCallback, Forwarder> ACTIVE = new IdentityHashMap<>();

    private final LocationManager manager;

    public FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** A null looper means the calling thread's looper. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Forwarder forwarder = new Forwarder(callback);
        Looper target = looper != null ? looper : Looper.myLooper();
        for (String provider : providers(request.getPriority())) {
            // Only the priority and minimum update interval of the request are used here; its
            // interval, maximum update delay and accurate-location wait are ignored, where the
            // fused provider honours them.
            manager.requestLocationUpdates(provider, request.getMinUpdateIntervalMillis(), 0f, forwarder, target);
        }
        synchronized (ACTIVE) {
            ACTIVE.put(callback, forwarder);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Forwarder forwarder;
        synchronized (ACTIVE) {
            forwarder = ACTIVE.remove(callback);
        }
        if (forwarder != null) {
            manager.removeUpdates(forwarder);
        }
        return Tasks.forResult(null);
    }

    /** The newest last known fix of the GPS and network providers, or null. */
    public Task<Location> getLastLocation() {
        Location best = null;
        for (String provider : providers(Priority.PRIORITY_HIGH_ACCURACY)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return Tasks.forResult(best);
    }

    /** The next fix on the main looper, or null at once when no provider is on. */
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        List<String> providers = new ArrayList<>();
        for (String provider : providers(priority)) {
            if (manager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            return Tasks.forResult(null);
        }
        // The cancellation token is never read here, so the one-shot listener stays registered
        // until a fix arrives, unlike the library, where cancelling the token cancels the request.
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        LocationListener once = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                source.trySetResult(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, 0L, 0f, once, Looper.getMainLooper());
        }
        return source.getTask();
    }

    // High accuracy uses GPS and network, other priorities the network provider, of those the
    // device has. Updates asked of a provider that is off start when it is turned on.
    private List<String> providers(int priority) {
        List<String> wanted = priority == Priority.PRIORITY_HIGH_ACCURACY
                ? List.of(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                : Collections.singletonList(LocationManager.NETWORK_PROVIDER);
        List<String> existing = manager.getAllProviders();
        List<String> result = new ArrayList<>();
        for (String provider : wanted) {
            if (existing.contains(provider)) {
                result.add(provider);
            }
        }
        return result;
    }

    private static final class Forwarder implements LocationListener {
        private final LocationCallback callback;

        Forwarder(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(false));
        }
    }
}
