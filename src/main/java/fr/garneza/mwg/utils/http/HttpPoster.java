package fr.garneza.mwg.utils.http;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.menu.Preferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpPoster {
    /**
     * Shared across calls and threads. The id ties each Request log line to its Response line.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);

    private static String postRequest(String url, String[] paramNames, String[] paramValues,
                                      boolean sendChecksum, boolean maskValues) {
        String encoding = "UTF-8";
        int id = requestCounter.incrementAndGet();
        // With maskValues set, values are masked in the log. Names are always logged.
        AppLog.debug("Request[%d]: POST %s: %s = %s", id, url, Arrays.asList(paramNames),
                maskValues ? "*****************" : Arrays.asList(paramValues));

        // This is thrown before the try block, so it reaches the caller instead of becoming a null
        // result.
        if (paramValues.length != paramNames.length) {
            AppLog.warn("Parameters names and values number differ!");
            throw new IllegalArgumentException("Bad request: parameters names and values mismatch (" +
                    url + ": " + Arrays.asList(paramNames) + " = " + Arrays.asList(paramValues));
        }

        final BasicHttpParams params = new BasicHttpParams();
        // Connect and read each time out after 60 s. A timeout ends in the catch and returns null.
        HttpConnectionParams.setConnectionTimeout(params, 60000);
        HttpConnectionParams.setSoTimeout(params, 60000);// 60 seconds max
        final AbstractHttpClient client = new DefaultHttpClient(params);
        // Check if a proxy is configured
        final String host = System.getProperty("http.proxyHost");
        final String port = System.getProperty("http.proxyPort");
        // Both properties are required. A non-numeric port throws NumberFormatException out of
        // this method, since it is outside the try.
        if (host != null && port != null) {// Proxy is set
            //noinspection deprecation
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(host, Integer.parseInt(port)));
        }

        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
        try {
            // Add validated parameters to the entity
            List<NameValuePair> toSend = new ArrayList<>(paramNames.length);
            int control = 0;
            for (int i = 0; i < paramNames.length; i++) {
                // Null values are dropped: they are neither sent nor counted in the checksum.
                if (paramValues[i] != null) {
                    toSend.add(new BasicNameValuePair(paramNames[i], paramValues[i]));
                    if (sendChecksum) {
                        // Plain int sum, which wraps silently on overflow.
                        control += AppUtils.checksum(paramValues[i]);
                    }
                }
            }
            if (Preferences.isDevMode()) {
                // Flag requests sent in dev mode
                toSend.add(new BasicNameValuePair("dbg", ""));
                if (sendChecksum) {
                    // The empty dbg value is counted too, so the checksum covers every value sent.
                    control += AppUtils.checksum("");
                }
            }
            if (sendChecksum) {
                // Add the checksum parameter
                toSend.add(new BasicNameValuePair("ck", Integer.toString(control)));
            }
            post.setEntity(new UrlEncodedFormEntity(toSend, encoding));

            // Execute request
            HttpResponse response = client.execute(post);
            int status = response.getStatusLine().getStatusCode();
            // Any status other than 200 gives null.
            if (status != HttpStatus.SC_OK) {
                AppLog.error("Unable to request %s. HTTP returned code is %d", url, status);
                return null;
            }

            // Read returned string
            StringBuilder result = new StringBuilder(128);
            try (BufferedReader reader =
                         new BufferedReader(new InputStreamReader(response.getEntity().getContent(),
                                 encoding))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators and "\n" is re-added. So CRLF becomes LF, a
                    // non-empty body always ends with a newline, and an empty body gives "".
                    result.append(line).append("\n");
                }
                AppLog.debug("Response[%d]: %s", id, result.toString().trim());
                return result.toString();
            }
        } catch (Exception ex) {
            AppLog.error("Unable to send request %s", url, ex);
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    public static String post(String url, String[] paramNames, String[] paramValues) {
        // No checksum, and values are logged unmasked.
        return postRequest(url, paramNames, paramValues, false, false);
    }

    /**
     * Posts the given parameters to the URL, with a checksum, and returns the resulting string.
     * @param url         The URL to POST to
     * @param paramNames  An array of strings containing the parameter names.
     * @param paramValues An array of strings containing the parameter values.
     * @return The string returned by the server, or null if the request failed (an error is logged).
     */
    public static String postWithChecksum(String url, String[] paramNames, String... paramValues) {
        return postRequest(url, paramNames, paramValues, true, false);
    }
}
