// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid). Each app instance gets a
// token of its own, kept in its private preferences; the messaging stand-in delivers to the app
// instance that holds the token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseInstanceId {
    private static final Map<String, Context> INSTANCES_BY_TOKEN = new ConcurrentHashMap<>();
    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    public Task<InstanceIdResult> getInstanceId() {
        Context context = app.getApplicationContext();
        SharedPreferences store =
                context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).commit();
        }
        INSTANCES_BY_TOKEN.put(token, context);
        final String issued = token;
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        source.setResult(() -> issued);
        return source.getTask();
    }

    /**
     * The application context of the app instance that was given this token, or null.
     */
    public static Context getInstanceOfToken(String token) {
        return token == null ? null : INSTANCES_BY_TOKEN.get(token);
    }
}
