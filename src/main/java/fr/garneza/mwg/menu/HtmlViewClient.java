/*
 * A WebView client for definition pages: a link under the definition prefix loads that word in
 * another overlay layer through the same requester, and any other link opens in an outside app.
 */
package fr.garneza.mwg.menu;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.garneza.mwg.dictionary.DefinitionRequester;

/**
 * Web client of a definition page: links to other definitions (http://mwg/def/word) open them in a
 * new layer, other links go to the browser.
 */
final class HtmlViewClient extends WebViewClient {
    static final String DEFINITION_PREFIX = "http://mwg/def/";

    private final Overlay2 overlay;
    private final DefinitionRequester requester;

    HtmlViewClient(Overlay2 overlay, DefinitionRequester requester) {
        this.overlay = overlay;
        this.requester = requester;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(DEFINITION_PREFIX)) {
            overlay.loadHtml(requester, " " + Uri.decode(url.substring(DEFINITION_PREFIX.length())));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The overlay's context may not be an Activity, and starting an activity from any
            // other context needs this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            overlay.context.startActivity(intent);
        }
        // Returning true in both branches keeps the WebView itself from loading the clicked URL.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The overlay's progress indicator is hidden once each page has finished.
        overlay.hideProgress();
    }
}
