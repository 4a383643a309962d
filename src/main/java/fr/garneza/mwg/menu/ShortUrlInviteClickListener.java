package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.Identity;

/**
 * Shows the invitation link as it is: the old URL shortener is gone.
 */
final class ShortUrlInviteClickListener extends InviteHost implements View.OnClickListener {

    ShortUrlInviteClickListener(DebugMenu owner, Identity identity) {
        super(owner, identity);
    }

    @Override
    public void onClick(View view) {
        String longUrl = buildInviteUrl();
        DebugMenu.menuViewOf(owner).showHtml("Invitation URL", "Long URL: <a href='" + longUrl + "'>" + longUrl + "</a><br/>");
    }
}
