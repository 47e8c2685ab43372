// Stand-in for firebase-messaging (not served here, and these machines have no FCM host): a
// service that hands delivery intents to its hooks off the main thread, as FCM does.
// Action "com.google.firebase.MESSAGING_EVENT": onMessageReceived(new RemoteMessage(extras));
// action "com.google.firebase.messaging.NEW_TOKEN": onNewToken(extra "token").
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> {
            String action = intent == null ? null : intent.getAction();
            if ("com.google.firebase.MESSAGING_EVENT".equals(action)) {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            }
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
