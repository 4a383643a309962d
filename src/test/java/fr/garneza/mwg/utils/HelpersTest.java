/*
 * Unit checks for the app's small helpers: the checksum and join formats, the network check under
 * Robolectric's shadow connectivity, content-based JSON equality and log timestamps. The download
 * and redirect cases run against a local HttpServer that serve starts on a free port, and each
 * test stops that server in finally.
 */
package fr.garneza.mwg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import fr.garneza.mwg.api.OnlineTestRunner;
import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.http.ResultKind;
import fr.garneza.mwg.utils.http.UrlFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(OnlineTestRunner.class)
public class HelpersTest {

    /** The "ck" checksum the game server checks: the char codes of a value, added up. */
    @Test
    public void checksumIsTheSumOfCharCodes() {
        // '4' is 52, '2' is 50 and 'é' is 233, so the sum is 335. Repeating the call gives the
        // same value, and the empty string gives 0.
        assertEquals('4' + '2' + 'é', AppUtils.checksum("42é"));
        assertEquals(AppUtils.checksum("42é"), AppUtils.checksum("42é"));
        assertEquals(0, AppUtils.checksum(""));
    }

    /** Player lists are stored and sent comma-separated, in the given order. */
    @Test
    public void joinSeparatesWithCommas() {
        // The Integer 12 is written as its text; an empty list yields an empty string.
        assertEquals("#3Bob,Zoe,12", AppUtils.join(Arrays.asList("#3Bob", "Zoe", 12), false));
        assertEquals("", AppUtils.join(Collections.emptyList(), false));
    }

    @Test
    public void networkCheckFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as available.
        assertTrue(AppUtils.isNetworkAvailable(context));

        // A Wi-Fi info in the DISCONNECTED state makes the check fail.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppUtils.isNetworkAvailable(context));

        // Having no active network at all must also give false rather than an exception.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkAvailable(context));
    }

    /** Wrappers holding equal objects under a key, or in a list, are equal. */
    @Test
    public void jsonWrappersCompareNestedValuesByContent() {
        // Nested keys in another order still compare equal, so equality goes by content and not by
        // text.
        assertEquals(new JsonObjectWrapper("{\"rack\":{\"a\":1,\"b\":[2]}}"),
                new JsonObjectWrapper("{\"rack\":{\"b\":[2],\"a\":1}}"));
        JsonObjectWrapper moves = new JsonObjectWrapper("{\"moves\":[{\"word\":\"ANN\"}]}");
        assertEquals(moves, new JsonObjectWrapper("{\"moves\":[{\"word\":\"ANN\"}]}"));
        assertNotEquals(moves, new JsonObjectWrapper("{\"moves\":[{\"word\":\"BOB\"}]}"));
    }

    /** A log line dumped later, for a crash report, shows when it was logged. */
    @Test
    public void aBufferedLogLineKeepsTheTimeItWasLogged() throws Exception {
        // The time is taken to the second before logging. Sleeping over a second then moves the
        // clock on, so a dump that stamped lines with the time of dumping would not match.
        String now = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US).format(new Date());
        AppLog.info("logged at %s", now);
        Thread.sleep(1100);
        // each record: its time, then "I: (thread, elapsed) message"
        assertTrue(AppLog.getBufferedText().matches("(?s).*" + now + "\nI: [^\n]*logged at " + now + "\n.*"));
    }

    /** Serves each path with its answer: "200 <body>", or "302" with an optional " <location>". */
    private static HttpServer serve(String... pathsAndAnswers) throws Exception {
        // Port 0 lets the system pick a free port, which the tests read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (int i = 0; i < pathsAndAnswers.length; i += 2) {
            // The limit of 2 keeps spaces in the body: "200 été été" splits into "200" and "été
            // été".
            String[] answer = pathsAndAnswers[i + 1].split(" ", 2);
            boolean ok = answer[0].equals("200");
            server.createContext(pathsAndAnswers[i], exchange -> {
                if (!ok && answer.length > 1) {
                    exchange.getResponseHeaders().set("Location", answer[1]);
                }
                byte[] body = ok ? answer[1].getBytes(StandardCharsets.UTF_8) : new byte[0];
                // A length of -1 tells HttpServer that no body follows; a 200 sends its exact byte
                // count.
                exchange.sendResponseHeaders(Integer.parseInt(answer[0]), ok ? body.length : -1);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        return server;
    }

    /** A text longer than one read keeps its accented letters, wherever the reads split them. */
    @Test
    public void aDownloadedTextKeepsItsAccentedLetters() throws Exception {
        // é takes two bytes in UTF-8, so each "été " is 6 bytes, and the whole text is 1800 bytes
        // for 1200 chars.
        String text = "été ".repeat(300);
        HttpServer server = serve("/text", "200 " + text);
        try {
            StringBuilder downloaded = new StringBuilder();
            assertTrue(AppUtils.download(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/text", downloaded));
            assertEquals(text, downloaded.toString());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aRedirectWithoutLocationEndsTheFetchThere() throws Exception {
        HttpServer server = serve("/moved", "302");
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/moved";
            // doInBackground is called directly, so the fetch runs on the test thread; with no
            // Location to follow, the result is the URL that was asked for.
            assertEquals(url, new UrlFetcher(ResultKind.FINAL_URL).doInBackground(url));
        } finally {
            server.stop(0);
        }
    }

    /** The connection follows a redirect within http itself: the fetch gives the page reached. */
    @Test
    public void aFetchGivesTheUrlReachedThroughARelativeRedirect() throws Exception {
        // The Location is relative, so it has to be resolved against the server's address, and its
        // query string is kept.
        HttpServer server = serve("/short", "302 /long?name=Ann", "/long", "200 page");
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(base + "/long?name=Ann", new UrlFetcher(ResultKind.FINAL_URL).doInBackground(base + "/short"));
        } finally {
            server.stop(0);
        }
    }
}
