/*
 * Looks up a word on a MediaWiki site through its api.php endpoint, converts the page's wikitext
 * into a small styled HTML page, and falls back to a not-found page when nothing usable is
 * returned. getDefinition gets candidate URLs from buildRequestUrls and downloads each with
 * httpGet, which relies on executeRequest to check the status. It reads the main-slot content of
 * the first page, lets the subclass extract the relevant part, and then applies the shared regex
 * rules in list order. Subclasses supply the base URL, the extraction logic and the credit and
 * not-found texts, and may turn on a batch mode that first resolves title variants to page ids.
 * The caller's StringBuilder comes back holding the resolved page title on success and the word as
 * entered on failure.
 */
package fr.garneza.mwg.dictionary;

import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.domain.Language;
import fr.garneza.mwg.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefinitionRequester {
    /**
     * Rewrite rules applied in list order to every extracted text. Order matters: line-start
     * markers for headings, quotes and lists are converted first, the specific link forms then
     * become anchors, and only after that does the broad stripper remove templates and leftover
     * namespaced or external links.
     */
    private static final List<RegexRule> replacements;

    /**
     * Returns the api.php URLs to try, in order. A word with a leading space skips batch mode: the
     * space is dropped, the remainder is URL-encoded, and it becomes a single title URL. In batch
     * mode, up to 50 variants joined by '|' are resolved in one query. One revision URL is built
     * per positive page id; for example, ids [123, -1] yield one URL. A JSON error in that query
     * leaves the list empty.
     */
    private List<String> buildRequestUrls(String word) {
        List<String> jsonRequests = new ArrayList<>();
        if (word.startsWith(" ")){
            word = AppUtils.urlEncode(word.substring(1));
        }else if (supportsBatch()){
            StringBuilder titles = null;
            int size = 0;
            for (String title : titleVariants(word)) {
                if ((titles == null)) {
                    titles = new StringBuilder(48);
                } else {
                    titles.append("|");
                }
                titles.append(title);
                size++;
                // Stops at 50 titles, the number of titles MediaWiki accepts in one query for
                // ordinary clients.
                if (size >= 50) {
                    break;
                }
            }
            // The whole joined string is encoded, so the '|' separators are sent percent-encoded
            // too.
            titles = new StringBuilder(AppUtils.urlEncode(titles.toString()));
            String jsonContent = httpGet(getBaseUrl() + "/w/api.php?action=query&format=json&redirects&indexpageids&titles=" +
                    titles);
            try {
                JSONObject json = new JSONObject(jsonContent);
                JSONArray pageIds = json.getJSONObject("query").getJSONArray("pageids");
                for (int i = 0; i < pageIds.length(); i++) {
                    int pageId = pageIds.getInt(i);
                    // MediaWiki reports titles with no page under negative ids, so only positive
                    // ids lead to a content request.
                    if ((pageId > 0)) {
                        jsonRequests.add(getBaseUrl() + "/w/api.php?action=query&prop=revisions&rvprop=content&format=json&rvslots=*&redirects&pageids="
                                + pageId);
                    }
                }
            }catch (JSONException e) {
                AppLog.debug("Unable to get id for %s, JSON error: ", word, e);
            }
            return jsonRequests;
        }
        jsonRequests.add(buildTitleUrl(word));
        return jsonRequests;
    }

    /**
     * Only FR and EN have requesters. Any other language throws, so callers can check isSupported
     * first.
     */
    public static DefinitionRequester forLocale(Language language) {
        switch (language){
            case FR:
                return new FrenchRequester();
            case EN:
                return new EnglishRequester();
            default:
                throw new UnsupportedOperationException("WiktionaryRequester not supported for locale " + language);
        }
    }

    /**
     * The word is appended as received. It is URL-encoded only when it came through the
     * leading-space branch; otherwise it is the lowercased word as entered.
     */
    private String buildTitleUrl(String word) {
        return getBaseUrl() + "/w/api.php?action=query&prop=revisions&rvprop=content&format=json&rvslots=*&redirects&titles=" + word;
    }

    /**
     * Reused by every httpGet call on this instance, so downloads running at the same time on one
     * instance would share it. Its size sets only the chunk per read, not a limit on response
     * length.
     */
    private final byte[] buffer = new byte[512];

    /**
     * Returns the body decoded as UTF-8, or null for a non-200 status or an I/O error. Each call
     * creates its own client, and the finally block shuts down that client's connection manager on
     * every path.
     */
    private String httpGet(String url){
        AbstractHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        get.setHeader("User-Agent", "My Word Game (https://play.google.com/store/apps/details?id=com.example.wordgame)");

        // try-with-resources accepts a null resource and simply skips closing it, so returning
        // null here still runs the finally block.
        try(InputStream inStream = executeRequest(client, get)){
            if (inStream == null){
                return null;
            }
            try(ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
                int len;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                return new String(outStream.toByteArray(), "UTF-8");
            }
        }catch (IOException e){
            AppLog.error("Problem communicating with Wiktionary API: %s", e.getMessage());
            return null;
        }finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Hands back the body stream only for HTTP 200. Any other status, or an IOException, is logged
     * and yields null.
     */
    private InputStream executeRequest(AbstractHttpClient client, HttpGet get){
        try {
            HttpResponse response = client.execute(get);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                return response.getEntity().getContent();
            } else {
                AppLog.error("Invalid response from server: %s", statusLine);
            }
        }catch (IOException e){
            AppLog.error("Problem communicating with Wiktionary API: %s", e.getMessage());
        }
        return null;
    }

    protected abstract String extractText(String pageContent);

    protected abstract String getBaseUrl();

    protected abstract String getSourceName();

    protected abstract String notFoundNote(String word);

    /**
     * In batch mode, these variants become the titles queried; this default supplies none.
     */
    protected List<String> titleVariants(String word) {
        return Collections.emptyList();
    }

    /**
     * Accepts the same two languages forLocale handles. Null gives false here, whereas forLocale
     * would throw on null, because switching on a null enum raises a NullPointerException.
     */
    public static boolean isSupported(Language language) {
        if (language == null){
            return false;
        }
        switch (language){
            case FR: return true;
            case EN: return true;
        }
        return false;
    }

    protected abstract String notFoundText(String word);

    /**
     * Tries each URL in turn and returns the first page whose extracted text is non-empty. A JSON
     * error or an empty extraction moves on to the next URL, and an exception of any other kind
     * abandons the loop. word serves as both input and output: on success it holds the title the
     * API reports after redirects; otherwise it is reset to the text as entered.
     */
    public String getDefinition(final StringBuilder word){
        String wordAsEntered = word.toString();
        try {
            // Lowercasing with Locale.ENGLISH keeps the result independent of the device locale;
            // under a Turkish locale, for example, 'I' would otherwise become a dotless i.
            for (String requestText : buildRequestUrls(wordAsEntered.toLowerCase(Locale.ENGLISH))) {
                AppLog.debug("Request: %s", requestText);

                String jsonContent = httpGet(requestText);
                AppLog.debug("Response: %s", jsonContent);
                JSONObject json;
                String pageContent;
                try {
                    json = new JSONObject(jsonContent);
                    JSONObject pages = json.getJSONObject("query").getJSONObject("pages");
                    // Only the first entry of pages is read, since each request URL asks for a
                    // single page.
                    JSONObject firstPage = pages.getJSONObject(pages.keys().next());
                    try {
                        String title = firstPage.getString("title");
                        if (title != null && !title.isEmpty()) {
                            // Replaces the whole buffer contents, so the caller sees the resolved
                            // title even though later steps may still skip this page.
                            word.replace(0, word.length(), title);
                        }
                    } catch (JSONException ignored) {
                    }
                    JSONArray revisions = firstPage.getJSONArray("revisions");
                    // The wikitext sits under slots.main with the key '*', which is where rvslots
                    // content appears in the default JSON format the URLs request.
                    pageContent = revisions.getJSONObject(0).getJSONObject("slots").getJSONObject("main").getString("*");
                }catch (JSONException e) {
                    AppLog.debug("Unable to get definition of %s, JSON error: ", wordAsEntered, e);
                    continue;
                }

                String extractedText = extractText(pageContent);
                if (extractedText.isEmpty()){
                    continue;
                }

                for (RegexRule replacement : replacements) {
                    extractedText = replacement.apply(extractedText);
                }
                // A closing </ol> follows the extracted text, balancing the <ol> that the heading
                // rule leaves open, and the subclass's source name is shown below a horizontal
                // rule.
                String page = String.format(
                        "<html>" +
                                "\t<head>" +
                                "\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                                "\t\t<style>" +
                                "           @media (max-width: 1280px) {" +
                                "               html { font-size: xx-large; }" +
                                "           }" +
                                "           @media (max-width: 720px) {" +
                                "               html { font-size: x-large; }" +
                                "           }" +
                                "           @media (max-width: 480px) {" +
                                "               html { font-size: medium; }" +
                                "           }" +
                                "\t\t\t* { color: rgb(255,251,0);}" +
                                "\t\t\th2 {font-size:1.2em;font-weight:normal;} " +
                                "\t\t\tol {padding-left:1.5em;}" +
                                "\t\t\tblockquote {margin-left:0em;} " +
                                "\t\t\t.interProject, .noprint {display:none;} " +
                                "\t\t\tli, blockquote {margin-top:0.5em;margin-bottom:0.5em;}" +
                                "\t\t</style>" +
                                "\t</head>" +
                                "\t<body>%s</body>" +
                                "</html>",
                                extractedText +
                                String.format("\t</ol><hr/><center>\t<span style=\"font-size: smaller;\">%s</span></center>", getSourceName()));
                return page;
            }
        }catch (Exception e){
            AppLog.error("Unable to get definition of %s", wordAsEntered, e);
        }
        // Reached when no URL produced a page, so any title written by a skipped attempt is
        // undone.
        word.replace(0, word.length(), wordAsEntered);
        // Same page layout as a successful result, but the body holds the subclass's not-found
        // text and note.
        String page = String.format(
                "<html>" +
                        "\t<head>" +
                        "\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">" +
                        "\t\t<style>" +
                        "           @media (max-width: 1280px) {" +
                        "               html { font-size: xx-large; }" +
                        "           }" +
                        "           @media (max-width: 720px) {" +
                        "               html { font-size: x-large; }" +
                        "           }" +
                        "           @media (max-width: 480px) {" +
                        "               html { font-size: medium; }" +
                        "           }" +
                        "\t\t\t* { color: rgb(255,251,0);}" +
                        "\t\t\th2 {font-size:1.2em;font-weight:normal;} " +
                        "\t\t\tol {padding-left:1.5em;}" +
                        "\t\t\tblockquote {margin-left:0em;} " +
                        "\t\t\t.interProject, .noprint {display:none;} " +
                        "\t\t\tli, blockquote {margin-top:0.5em;margin-bottom:0.5em;}" +
                        "\t\t</style>" +
                        "\t</head>" +
                        "\t<body>%s</body>" +
                        "</html>",
                        notFoundText(wordAsEntered) +
                        String.format("\t</ol><hr/><center>\t<span style=\"font-size: smaller;\">%s</span></center>", notFoundNote(wordAsEntered)));
        return page;
    }

    /**
     * Off by default, so a lookup makes a single request by title. Returning true switches
     * buildRequestUrls to the variant and page-id path.
     */
    protected boolean supportsBatch() {
        return false;
    }

    static {
        replacements = new ArrayList<>();
        // '== Noun ==' becomes '</ol><h2> Noun </h2><ol>', closing the current list and opening a
        // new one under the heading.
        replacements.add(new RegexRule( "^=+(.+?)=+", "</ol><h2>$1</h2><ol>", Pattern.MULTILINE));
        // Must run before the plain '#' rule, which would otherwise turn '#:' quote lines into
        // definitions.
        replacements.add(new RegexRule( "^#+\\*?:(.+?)$", "<blockquote>$1</blockquote>", Pattern.MULTILINE)); // example
        // '#*' and '#:*' lines become one-item bulleted lists nested in the numbered list.
        replacements.add(new RegexRule( "^#+:?\\*(.+?)$", "<ul><li>$1</li></ul>", Pattern.MULTILINE)); // sentence
        // Every remaining '#' line becomes a numbered list item.
        replacements.add(new RegexRule( "^#+(.+?)$", "<li>$1</li>", Pattern.MULTILINE)); // definition
        replacements.add(new RegexRule( "\\[\\[#reference-note[^\\]]+\\]\\]", "")); // reference
        replacements.add(new RegexRule( "\\{\\{variante ortho de\\|(.+?)\\}\\}", String.format("variante orthographique de <a href='%s$1'>$1</a>", "http://mwg/def/")));
        replacements.add(new RegexRule( "\\{\\{variante de\\|(.+?)\\}\\}", String.format("variante de <a href='%s$1'>$1</a>", "http://mwg/def/")));
        // The plain [[word]] form is handled before the piped one. Neither accepts ':' in the
        // target, so namespaced links are left for the stripping rule.
        replacements.add(new RegexRule( "\\[\\[([^:\\|\\]]+)\\]\\]", String.format("<a href=\"%s$1\">$1</a>", "http://mwg/def/"))); // link to another definition
        replacements.add(new RegexRule( "\\[\\[([^:\\|\\]]+)\\|([^\\]]+)\\]\\]", String.format("<a href=\"%s$1\">$2</a>", "http://mwg/def/"))); // link to another definition
        replacements.add(new RegexRule( "'''(.+?)'''", "<b>$1</b>")); // bold
        // A character before and after the quotes is captured and put back through $1 and $3, so
        // the neighbouring text survives the replacement.
        replacements.add(new RegexRule( "([^'])''([^'].*?[^'])''([^'])", "$1<i>$2</i>$3")); // italics
        // DOTALL lets a template or link span line breaks, so a multi-line template is removed
        // whole.
        replacements.add(new RegexRule( "(\\{+.+?\\}+|\\[\\[[^:]+:[^\\\\|\\]]+\\]\\]|\\[http.+?\\]|\\[\\[(Category|Image):.+?\\]\\])", "", Pattern.DOTALL | Pattern.MULTILINE)); // templates, namespaced links and external links
        // Catches any links left over and keeps only the shown text: '[[a|b]]' becomes 'b', and
        // '[[a]]' becomes 'a'.
        replacements.add(new RegexRule( "\\[\\[([^\\|\\]]+\\|)?(.+?)\\]\\]", "$2", Pattern.MULTILINE)); // links
    }
}
