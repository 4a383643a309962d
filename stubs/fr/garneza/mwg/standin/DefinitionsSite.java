// Stand-in for the definitions site: the MediaWiki API (/w/api.php) of en.wiktionary.org and
// fr.wiktionary.org, in memory. It answers each query (titles or pageids, with or without
// prop=revisions and indexpageids) from its own small data file, definitions.json, which holds
// the pages of each host in the API's JSON shape.
package fr.garneza.mwg.standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefinitionsSite {
    private final JSONObject data;

    DefinitionsSite(StandInServer server, Path dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        server.server.createContext("/w/api.php", exchange -> {
            try {
                answer(exchange);
            } catch (Exception e) {
                StandInServer.send(exchange, 500, String.valueOf(e));
            }
        });
    }

    private void answer(HttpExchange exchange) throws Exception {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        JSONObject site = data.optJSONObject(host);
        Map<String, String> query = StandInServer.parseForm(exchange.getRequestURI().getRawQuery());
        // Any action other than query gets an empty 404 here, while the MediaWiki API itself
        // answers other actions.
        if (site == null || !"query".equals(query.get("action"))) {
            StandInServer.send(exchange, 404, "");
            return;
        }
        JSONObject sitePages = site.getJSONObject("query").getJSONObject("pages");
        boolean byTitle = query.containsKey("titles");
        JSONObject pages = new JSONObject();
        JSONArray ids = new JSONArray();
        int missing = 0;
        for (String wanted : query.getOrDefault(byTitle ? "titles" : "pageids", "").split("\\|")) {
            JSONObject page = null;
            for (Iterator<String> keys = sitePages.keys(); keys.hasNext(); ) {
                JSONObject candidate = sitePages.getJSONObject(keys.next());
                // Titles must match exactly, whereas MediaWiki normalizes them (underscores to
                // spaces) and reports the change in a "normalized" list.
                if (wanted.equals(byTitle ? candidate.getString("title")
                        : String.valueOf(candidate.getInt("pageid")))) {
                    page = new JSONObject(candidate.toString());
                }
            }
            String id;
            if (page == null) {
                id = byTitle ? String.valueOf(--missing) : wanted;
                page = new JSONObject().put("ns", 0).put(byTitle ? "title" : "pageid", wanted)
                        .put("missing", "");
            } else {
                id = String.valueOf(page.getInt("pageid"));
                // Revisions are kept only when prop is exactly "revisions"; MediaWiki also accepts
                // lists such as "revisions|info".
                if (!"revisions".equals(query.get("prop"))) {
                    page.remove("revisions");
                }
            }
            pages.put(id, page);
            ids.put(id);
        }
        JSONObject result = new JSONObject();
        if (query.containsKey("indexpageids")) {
            result.put("pageids", ids);
        }
        result.put("pages", pages);
        StandInServer.send(exchange, 200,
                new JSONObject().put("batchcomplete", "").put("query", result).toString());
    }
}
