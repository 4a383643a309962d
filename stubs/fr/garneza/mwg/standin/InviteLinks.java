// Stand-in support (not a library): the invitation links. https://shortlinks.example (port 443)
// is the short-link domain of the Firebase Dynamic Links stand-in: POST /shortLinks makes a short
// link of {"longDynamicLink": "<prefix>/?link=<link>"}, and GET /<letters> redirects (302) to the
// link. http://game-server.example/t?tpl=invite&name&devId&regId&key (port 80) is the invitation
// page that the link leads to: it offers mwg://invite/<name>/<devId>/<regId>/<key>, whose last
// segment MyWordGame checks against the other three.
package fr.garneza.mwg.standin;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviteLinks {
    public static final String SHORT_PREFIX = "https://shortlinks.example/";
    private final Map<String, String> links = new LinkedHashMap<>();
    private final StandInServer shortLinks;
    private final StandInServer invitePage;

    public InviteLinks() throws Exception {
        this(new StandInServer(443, true) {
        }, new StandInServer(80, false) {
        });
    }

    /** Serves the links on the given servers (https on 443, http on 80), which may serve other paths too. */
    public InviteLinks(StandInServer shortLinks, StandInServer invitePage) {
        this.shortLinks = shortLinks;
        this.invitePage = invitePage;
        shortLinks.server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (!"shortlinks.example".equals(exchange.getRequestHeaders().getFirst("Host"))) {
                StandInServer.send(exchange, 404, "");
                return;
            }
            try {
                if ("shortLinks".equals(path)) {
                    String body = new String(exchange.getRequestBody().readAllBytes(),
                            StandardCharsets.UTF_8);
                    String longLink = new JSONObject(body).getString("longDynamicLink");
                    String link = Uri.parse(longLink).getQueryParameter("link");
                    StandInServer.send(exchange, 200,
                            new JSONObject().put("shortLink", SHORT_PREFIX + shorten(link)).toString());
                    return;
                }
                String link;
                synchronized (links) {
                    link = links.get(path);
                }
                if (link == null) {
                    StandInServer.send(exchange, 404, "");
                    return;
                }
                exchange.getResponseHeaders().set("Location", link);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            } catch (Exception e) {
                StandInServer.send(exchange, 500, String.valueOf(e));
            }
        });
        invitePage.server.createContext("/t", exchange -> {
            Map<String, String> q = StandInServer.parseForm(exchange.getRequestURI().getRawQuery());
            String page = "<html><body><a href=\"mwg://invite/" + Uri.encode(q.get("name")) + "/"
                    + q.get("devId") + "/" + Uri.encode(q.get("regId")) + "/" + q.get("key")
                    + "\">" + q.get("name") + "</a></body></html>";
            StandInServer.send(exchange, 200, page, "text/html; charset=UTF-8");
        });
    }

    /** Stores the link and returns the letters of its short link. */
    public String shorten(String link) {
        synchronized (links) {
            String letters = "i" + Integer.toString(links.size() + 1, 36) + "X";
            links.put(letters, link);
            return letters;
        }
    }

    /** The link that the short link's letters stand for, or null. */
    public String linkOf(String letters) {
        synchronized (links) {
            return links.get(letters);
        }
    }

    public void start() {
        shortLinks.start();
        invitePage.start();
    }

    public void stop() {
        shortLinks.stop();
        invitePage.stop();
    }
}
