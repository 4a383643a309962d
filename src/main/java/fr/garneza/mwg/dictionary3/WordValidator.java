/*
 * Checks a word against an online source chosen by setStrategy, with cases matched to the
 * strategy's ordinal rather than its name. Ordinal 0 posts the word to one site and looks for a
 * phrase in the page. Ordinal 1 posts a form to another site's API and scans the reply for a
 * marker, and ordinal 2 rejects every word. Failed requests, error codes and unknown ordinals all
 * give false.
 */
package fr.garneza.mwg.dictionary3;

import fr.garneza.mwg.api.model.ValidationStrategy;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.utils.http.HttpPoster;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WordValidator {

    private ValidationStrategy strategy = ValidationStrategy.none;

    public boolean validate(String word) {
        // Reordering the ValidationStrategy constants changes which check each strategy runs.
        switch (strategy.ordinal()) {
            case 0:
                String url = "http://www.funmeninges.com/dicoplus-chercher-mot.html";
                String[] names = {"search_word"};
                String[] values = {word};
                String response = HttpPoster.post(url, names, values);
                boolean valid;
                // A null response is logged as unchecked and counts as invalid.
                if (response == null) {
                    AppLog.warn("Unable to check validity of word %s", word);
                    valid = false;
                } else {
                    // A substring match on the raw page; any page without that phrase, an error
                    // page included, means invalid.
                    valid = response.contains("est correctement orthographi");
                    AppLog.info("Word [%s] is %s", word,
                            valid ? "valid." : "NOT valid.");
                }
                return valid;
            case 1:
                AbstractHttpClient httpClient = new DefaultHttpClient();
                HttpPost request = new HttpPost("http://www.dcode.fr/api/");
                request.setHeader("Origin", "http://www.dcode.fr");
                ArrayList<BasicNameValuePair> nameValueList = new ArrayList<>(4);
                nameValueList.add(new BasicNameValuePair("tool", "solveur-scrabble"));
                nameValueList.add(new BasicNameValuePair("wordlist", "ODS7"));
                nameValueList.add(new BasicNameValuePair("word", word));
                nameValueList.add(new BasicNameValuePair("check", "true"));
                try {
                    // UTF-8 form encoding keeps accented letters intact in the posted word.
                    request.setEntity(new UrlEncodedFormEntity(nameValueList, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(request);
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    // Any status other than 200 rejects the word without reading the body.
                    if (statusCode != HttpStatus.SC_OK) {
                        System.out.println("Unable to request http://www.dcode.fr/api/. "
                                + "HTTP returned code is " + statusCode);
                        return false;
                    }
                    BufferedReader reader =
                            new BufferedReader(new InputStreamReader(
                                    httpResponse.getEntity().getContent()));
                    try {
                        String line = reader.readLine();
                        while (line != null) {
                            // The escaped backslash makes this the six-character text
                            // backslash-u-2714. The reply is searched for that escape sequence as
                            // written, not for the character it encodes.
                            if (line.contains("\\u2714")) {
                                return true;
                            }
                            line = reader.readLine();
                        }
                    } finally {
                        // Runs on the early true return too, so the reader is closed on each path.
                        reader.close();
                    }
                } catch (IOException e) {
                    AppLog.error("Unable to validate word '%s' with dcode", word, e);
                } finally {
                    // Also runs after the early returns, releasing the client's connections
                    // whatever the outcome.
                    httpClient.getConnectionManager().shutdown();
                }
                return false;
            case 2:
                return false;
            default:
                AppLog.error("Unimplemented validation strategy: %s", strategy);
                return false;
        }
    }

    public void setStrategy(ValidationStrategy strategy) {
        this.strategy = strategy;
    }
}
