/*
 * Reads the opponent's name, device id and registration id from a resolved invitation Uri. It then
 * starts an online game between the current player and that opponent through the game controller.
 */
package fr.garneza.mwg.anagram2;

import android.net.Uri;

import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.http.ResultKind;
import fr.garneza.mwg.utils.http.UrlFetcher;

class InviteLinkTask extends UrlFetcher {
    final Identity player;
    final InviteCodePresenter owner;

    @Override
    protected void onUriResolved(Uri uri) {
        String name = uri.getQueryParameter("name");
        // Missing name and regId parameters become empty strings, so a game is still created.
        if (name == null) {
            name = "";
        }
        // A missing or malformed device id falls back to 0
        long devId = 0L;
        try {
            String devIdParam = uri.getQueryParameter("devId");
            if (devIdParam != null) {
                devId = Long.parseLong(devIdParam);
            }
        } catch (NumberFormatException ignored) {
        }
        String regId = uri.getQueryParameter("regId");
        if (regId == null) {
            regId = "";
        }
        ParsedUri parsed = new ParsedUri(name, devId, regId);
        // The game goes straight to the controller with no confirmation layer and no blank-regId
        // check, unlike the contact list path in FriendListListener.
        Game game = Game.createOnlineGame(Preferences.getDictionaryCode(), player.requireName(), player.getId(), parsed.getName(), parsed.getId(), parsed.getRegId());
        owner.screen.gameController.onMove(game);
    }

    InviteLinkTask(InviteCodePresenter inviteCodePresenter, ResultKind mode, Identity player) {
        super(mode);
        owner = inviteCodePresenter;
        this.player = player;
    }
}
