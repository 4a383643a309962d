package fr.garneza.mwg.menu;

import android.os.AsyncTask;
import android.webkit.WebView;

import fr.garneza.mwg.dictionary.DefinitionRequester;

import java.util.Locale;

/**
 * Fetches the definition of a word off the UI thread, then shows it in the layer's web view. The
 * requester may replace the word by the title of the page it found.
 */
final class HtmlLoadTask extends AsyncTask<Void, Void, String> {
    private final Overlay2 overlay;
    private final DefinitionRequester requester;
    private final StringBuilder word;
    private final Overlay layer;
    private final WebView view;

    HtmlLoadTask(Overlay2 overlay, DefinitionRequester requester, StringBuilder word, Overlay layer, WebView view) {
        this.overlay = overlay;
        this.requester = requester;
        this.word = word;
        this.layer = layer;
        this.view = view;
    }

    @Override
    protected String doInBackground(Void... params) {
        return requester.getDefinition(word);
    }

    @Override
    protected void onPostExecute(String html) {
        Overlay.setTitle(layer, word.toString().toLowerCase(Locale.ENGLISH));
        view.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
        Overlay.hideProgress(layer);
    }
}
