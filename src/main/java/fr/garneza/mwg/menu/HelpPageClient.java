/*
 * WebView client for the help page: after each load it can jump to an anchor and then hides the
 * progress indicator, and it sends every link the page opens to an external viewer.
 */
package fr.garneza.mwg.menu;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HelpPageClient extends WebViewClient {

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    if (anchor != null) {
      view.getSettings().setJavaScriptEnabled(true);
      // Setting location.hash scrolls the page to the anchor, and JavaScript must be enabled for
      // this URL to run.
      view.loadUrl("javascript:window.location.hash='" + anchor + "'");
    }
    Overlay.hideProgress(callback);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning true stops the WebView from loading the link itself; NEW_TASK allows starting the
    // activity from a context that is not an activity.
    owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    return true;
  }

  HelpPageClient(Overlay2 owner, String anchor, Overlay callback) {

    this.owner = owner;
    this.anchor = anchor;
    this.callback = callback;
  }

  final Overlay callback;
  final String anchor;
  final Overlay2 owner;
}
