// Stand-in for the Firebase Admin SDK (com.google.firebase:firebase-admin): a message that a
// server sends to one registration token.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * build() skips the Admin SDK's check that exactly one of token, topic or condition is set.
 */
public class Message {
    final String token;
    final Map<String, String> data;

    private Message(Builder builder) {
        this.token = builder.token;
        this.data = new HashMap<>(builder.data);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String token;
        private final Map<String, String> data = new HashMap<>();

        private Builder() {
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder putData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder putAllData(Map<String, String> map) {
            data.putAll(map);
            return this;
        }

        public Message build() {
            return new Message(this);
        }
    }
}
