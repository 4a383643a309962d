// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links). A short link is
// asked of the link domain itself: POST <domainUriPrefix>/shortLinks with the JSON
// {"longDynamicLink": "<domainUriPrefix>/?link=<link>"} answers {"shortLink": "..."}, which that
// host redirects to the link (the short-link stand-in server does both).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The whole link is percent-encoded into one query parameter, and each call resolves its task from
 * a new thread. Any answer other than 200, or a body without shortLink, fails the task.
 */
public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /**
         * The suffix argument is ignored here, whereas Firebase uses it to choose a short or an
         * unguessable link path.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            String longLink = domainUriPrefix + "/?link=" + Uri.encode(String.valueOf(link));
            Thread request = new Thread(() -> {
                try {
                    HttpURLConnection connection = (HttpURLConnection)
                            new URL(domainUriPrefix + "/shortLinks").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(new JSONObject().put("longDynamicLink", longLink).toString()
                                .getBytes(StandardCharsets.UTF_8));
                    }
                    if (connection.getResponseCode() != 200) {
                        throw new IllegalStateException("shortLinks answered "
                                + connection.getResponseCode());
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        in.transferTo(body);
                    }
                    Uri shortLink = Uri.parse(new JSONObject(body.toString("UTF-8"))
                            .getString("shortLink"));
                    source.setResult(() -> shortLink);
                } catch (Exception e) {
                    source.setException(e);
                }
            }, "DynamicLinks");
            request.start();
            return source.getTask();
        }
    }
}
