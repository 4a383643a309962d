// Stand-in for the Firebase Admin SDK's sender (com.google.firebase:firebase-admin), used by the
// game-server stand-in. A message goes to the app instance holding its token (FirebaseInstanceId):
// a new instance of that app's messaging service (the manifest's com.google.firebase.MESSAGING_EVENT
// service) receives it on the messaging thread.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final AtomicLong ids = new AtomicLong();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Firebase-Messaging-Intent-Handle");
        thread.setDaemon(true);
        return thread;
    });

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the message id.
     *
     * @throws IllegalArgumentException when no app instance holds the token
     */
    public String send(Message message) {
        Context context = FirebaseInstanceId.getInstanceOfToken(message.token);
        if (context == null) {
            throw new IllegalArgumentException("Requested entity was not found: " + message.token);
        }
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(event, 0);
        if (services == null || services.isEmpty()) {
            throw new IllegalStateException("No messaging service in " + context.getPackageName());
        }
        String serviceClass = services.get(0).serviceInfo.name;
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        bundle.putString("from", "standin-sender");
        RemoteMessage remote = new RemoteMessage(bundle);
        executor.execute(() -> {
            try {
                FirebaseMessagingService service = (FirebaseMessagingService) Class
                        .forName(serviceClass, true, context.getClassLoader())
                        .getDeclaredConstructor().newInstance();
                service.deliver(context, remote);
            } catch (Exception e) {
                System.err.println("Message not delivered: " + e);
            }
        });
        return "projects/standin/messages/" + ids.incrementAndGet();
    }
}
