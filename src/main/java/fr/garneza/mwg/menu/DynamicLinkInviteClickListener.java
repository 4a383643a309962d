package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.domain.Identity;

/**
 * Shortens the invitation link through the dynamic-link service, then shows both links.
 */
final class DynamicLinkInviteClickListener extends InviteHost implements View.OnClickListener {

    DynamicLinkInviteClickListener(DebugMenu owner, Identity identity) {
        super(owner, identity);
    }

    @Override
    public void onClick(View view) {
        String longUrl = buildInviteUrl();
        new InviteUrlCallback(this, longUrl).createShortLink(longUrl);
    }
}
