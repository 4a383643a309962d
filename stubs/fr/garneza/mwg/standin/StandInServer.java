// Stand-in support (not a library): base of the in-memory server stand-ins, an HTTP or HTTPS
// com.sun.net.httpserver server on 127.0.0.1 whose handlers read url-encoded forms and answer JSON.
package fr.garneza.mwg.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public abstract class StandInServer {
    protected final HttpServer server;
    protected final boolean secure;

    protected StandInServer(int port, boolean secure) throws Exception {
        InetSocketAddress address =
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        if (secure) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        this.secure = secure;
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, getClass().getSimpleName());
            thread.setDaemon(true);
            return thread;
        }));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL, ending with "/". */
    public String getUrl() {
        return (secure ? "https" : "http") + "://127.0.0.1:" + getPort() + "/";
    }

    /** Answers the form posted to /name with the JSON text the handler returns. */
    protected void endpoint(String name, Function<Map<String, String>, String> handler) {
        server.createContext("/" + name, exchange -> {
            try {
                Map<String, String> form =
                        parseForm(new String(exchange.getRequestBody().readAllBytes(),
                                StandardCharsets.UTF_8));
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    form.putAll(parseForm(query));
                }
                String reply = handler.apply(form);
                send(exchange, reply == null ? 404 : 200, reply == null ? "" : reply);
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e));
            }
        });
    }

    protected static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body, "application/json; charset=UTF-8");
    }

    protected static void send(HttpExchange exchange, int status, String body, String contentType)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
