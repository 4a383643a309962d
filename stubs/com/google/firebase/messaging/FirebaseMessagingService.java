// Stand-in for Firebase Messaging (com.google.firebase:firebase-messaging): the app's service that
// receives push messages. FirebaseMessaging.send creates it (as the system would, from the
// manifest's com.google.firebase.MESSAGING_EVENT service) and hands it the message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final void deliver(Context base, RemoteMessage message) {
        attachBaseContext(base);
        onCreate();
        try {
            onMessageReceived(message);
        } finally {
            onDestroy();
        }
    }
}
