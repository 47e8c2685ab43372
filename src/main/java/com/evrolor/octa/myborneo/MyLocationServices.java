/*
 * Runs location tracking as a started foreground service, driven by the intent's action.
 * "StartLocationServices" builds an ongoing notification and makes sure its channel exists. It
 * then requests fused location updates, delivered to the shared LocationLogger on the main looper,
 * and enters the foreground. "StopLocationServices" is sent back to this service by the
 * notification's own button; it unregisters that same callback and stops the service. Removal
 * matches the registered callback instance, so the locationCallback field must be the object
 * passed to both requestLocationUpdates and removeLocationUpdates.
 */
package com.evrolor.octa.myborneo;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;

import com.google.android.gms.location.LocationServices;

import androidx.core.app.NotificationCompat;

public class MyLocationServices extends Service {

    /**
     * The callback is created with the service instance, so start and stop commands handled by the
     * same running instance register and remove the same object.
     */
    public final LocationLogger locationCallback = new LocationLogger();

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported: any attempt to bind fails with this exception, so the service
        // is controlled only through start commands.
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing action or an unrecognised action falls through to the default
        // return with no side effects. The default return is sticky, and a sticky restart delivers
        // a null intent, so a restarted service stays idle until it gets a new start command.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("StartLocationServices")){
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Intent locationServices = new Intent(getApplicationContext(), MyLocationServices.class);
                    // The notification's second action sends this intent back to onStartCommand,
                    // where it reaches the stop branch.
                    locationServices.setAction("StopLocationServices");
                    locationServices.putExtra(
                            ".started_from_notification", true);
                    // Activity and service PendingIntents are separate kinds, so sharing request
                    // code 0 does not make one replace the other. From Android 12 each must say
                    // whether it is mutable.
                    final PendingIntent activity_pendingIntent = PendingIntent
                            .getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), ActSplash.class)
                                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    final PendingIntent services_pendingIntent = PendingIntent
                            .getService(getApplicationContext(), 0, locationServices
                                    , PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                            getApplicationContext(), "LocationChannel");
                    notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.iconlong,
                            getString(R.string.launch_activity), activity_pendingIntent));
                    notificationBuilder.addAction(new NotificationCompat.Action(R.drawable.iconlong
                            ,getString(R.string.remove_location_updates), services_pendingIntent));
                    notificationBuilder.setContentTitle("Running");
                    notificationBuilder.setContentText("Location Services");
                    notificationBuilder.setOngoing(true);
                    // 1 is NotificationCompat's high priority, which sets how the notification
                    // ranks on versions that have no channels.
                    notificationBuilder.setPriority(1);

                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    notificationBuilder.setWhen(System.currentTimeMillis());

                    // From Android 8 a notification needs a channel that already exists. The
                    // channel is created only when absent, because the app cannot change an
                    // existing channel's importance by creating it again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (notificationManager != null) {
                            if (notificationManager.getNotificationChannel("LocationChannel") == null) {


                                int importance = NotificationManager.IMPORTANCE_HIGH;
                                NotificationChannel notificationChannel = new NotificationChannel("LocationChannel", "Location Services", importance);
                                notificationChannel.setDescription("This Channel is used by Location Services");
                                notificationManager.createNotificationChannel(notificationChannel);
                            }

                        }
                    }

                    final LocationRequest locationRequest = LocationRequest.create();
                    // Updates are wanted every 2000 ms, but they may arrive as often as every 1000
                    // ms when other clients request faster fixes.
                    locationRequest.setInterval(2000);
                    locationRequest.setFastestInterval(1000);
                    // high accuracy priority
                    locationRequest.setPriority(100);

                    // 0 is PackageManager.PERMISSION_GRANTED, and either fine or coarse permission
                    // is enough. With neither permission, no updates are requested and the service
                    // never enters the foreground.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == 0 ||
                            ContextCompat.checkSelfPermission(this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
                        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);

                        client.requestLocationUpdates( locationRequest, locationCallback, Looper.getMainLooper());
                        // 192 is the notification id; the stop branch calls stopForeground(true),
                        // which removes this notification again.
                        startForeground(192, notificationBuilder.build());
                    }
                }else if (action.equals("StopLocationServices")){
                    FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);

                    client.removeLocationUpdates(locationCallback);
                    // Passing true removes the ongoing notification as the service leaves the
                    // foreground; stopSelf then ends the service.
                    stopForeground(true);
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
