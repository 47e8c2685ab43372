// Stand-in for firebase-messaging (not served here, and these machines have no FCM host): a
// token made on the device and kept in the app's SharedPreferences; topics are only recorded.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class FirebaseMessaging {
    private final SharedPreferences prefs;

    private FirebaseMessaging(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Bound to the running application; the token and topics live in its preferences. */
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.messaging", 0));
    }

    public Task<String> getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).apply();
        return Tasks.forResult(null);
    }
}
