// Stand-in for Firebase Messaging (com.google.firebase:firebase-messaging): a received message.
// The bundle holds the data pairs and the sender under "from".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
