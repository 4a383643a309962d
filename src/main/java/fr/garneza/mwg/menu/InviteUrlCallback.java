/*
 * Receives the shortened invitation link and shows it, together with the long link it was made
 * from, as two clickable HTML links in the debug menu overlay.
 */
package fr.garneza.mwg.menu;

import fr.garneza.mwg.utils.dynamiclink.DynamicLinkShortener;

import kotlin.jvm.internal.Intrinsics;

public final class InviteUrlCallback extends DynamicLinkShortener {

  @Override
  protected void onLinkCreated(String shortUrl) {
    // Throws if the shortener passes a null URL, so the HTML is never built with a missing link.
    Intrinsics.checkNotNullParameter(shortUrl, "url");
    Overlay2 menu = DebugMenu.menuViewOf(host.owner);
    StringBuilder html = new StringBuilder("Short URL: <a href='");
    html.append(shortUrl);
    html.append("'>");
    html.append(shortUrl);
    html.append("</a><br/><br/>");
    html.append("Long URL: <a href='");
    html.append(longUrl);
    html.append("'>");
    html.append(longUrl);
    html.append("</a><br/>");

    menu.showHtml("Invitation URL (FCM)", html.toString());
  }

  InviteUrlCallback(InviteHost inviteHost, String longUrl) {
    this.host = inviteHost;
    this.longUrl = longUrl;
  }

  final InviteHost host;
  final String longUrl;
}
