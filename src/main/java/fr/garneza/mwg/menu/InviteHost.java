package fr.garneza.mwg.menu;

/**
 * A developer-menu item that builds an invitation link; {@link InviteUrlCallback} shows the result
 * in the owner's menu.
 */
abstract class InviteHost {
    final DebugMenu owner;
    final fr.garneza.mwg.domain.Identity identity;

    InviteHost(DebugMenu owner, fr.garneza.mwg.domain.Identity identity) {
        this.owner = owner;
        this.identity = identity;
    }

    /**
     * The invitation that MyWordGame accepts: mwg://invite/nick/devId/key/md5(nick + devId + key),
     * the key being this device's messaging token.
     */
    final String buildInviteUrl() {
        String token = DebugMenu.contextOf(owner).getSharedPreferences("preferences", android.content.Context.MODE_PRIVATE)
                .getString("fcm_token", "");
        String nick = identity.getName();
        String devId = Long.toString(identity.getId());
        return "mwg://invite/" + nick + "/" + devId + "/" + token + "/"
                + fr.garneza.mwg.utils.AppUtils.md5(nick + devId + token);
    }
}
