/*
 * Shows the invitation-code layer once this player's short link has been created. The link's path
 * becomes a short code, shown on a share button. Below it, a numeric keypad lets the user type a
 * code received from someone else. Confirming the layer turns the typed code back into a link and
 * resolves it with InviteLinkTask, which starts the game. If the player's own code cannot be
 * built, an error line replaces the share button, but the entry part still works.
 */
package fr.garneza.mwg.anagram2;

import android.content.Intent;
import android.view.View;

import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.utils.dynamiclink.DynamicLinkShortener;
import fr.garneza.mwg.utils.http.ResultKind;
import fr.garneza.mwg.view.Toaster;

class InviteCodePresenter extends DynamicLinkShortener {
    final Identity player;
    final NewGameController screen;

    @Override
    protected void onLinkCreated(String link) {
        String code;
        try {
            // Only the part after the fixed link prefix is converted. A link with any other prefix
            // is passed in whole.
            code = ShortCodes.shortUrlToCode(link.replace("https://shortlinks.example/", ""));
        } catch (CodeCharacterException e) {
            AppLog.error("Unable to generate the invitation code", e);
            // A null code selects the error line below instead of the share button. The rest of
            // the layer is still built.
            code = null;
        }


        Overlay2 overlay = screen.view;
        overlay.hideProgress();
        overlay.pushLayer();
        overlay.setTitleRes(R.string.invitation_code);

        Identity player = this.player;

        // Confirming reads the typed digits and does not depend on whether this player's own code
        // was generated.
        overlay.setLayerClick(clicked -> openInviteLink(player, clicked));
        overlay.addTextRes(R.string.invite_send_code_explanation);
        if (code != null) {
            final String c = code;
            // The button's label is the code itself. Tapping it shares a message containing the
            // code through the system chooser.
            screen.view.addActionButton(view -> {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", screen.context.getString(R.string.invite_friend_subject));
                intent.putExtra("android.intent.extra.TEXT", screen.context.getString(R.string.invite_friend_with_code_body, c));
                screen.activityProvider.getActivity().startActivity(Intent.createChooser(intent, screen.context.getString(R.string.invite_friend_with)));


            }, R.string.string, code);
        } else {
            screen.view.addRedText(R.string.invitation_code_generation_error);
        }

        Overlay2 overlay2 = screen.view;
        overlay2.addTextRes(R.string.invite_use_code_explanation);
        overlay2.startWordPuzzle("");
        // Numeric keypad for typing a received code
        overlay2.addKeyboard("789|456|123|0 ", view -> {
            if (view == null || !(view.getTag() instanceof Tile)) {
                return;
            }

            Tile tile = (Tile) view.getTag();

            // A wildcard key removes the last digit instead of adding one.
            if (tile.isWildcard()) {
                this.screen.view.removeLastLetter(10);
            } else {
                this.screen.view.addLetter(tile, 10, 20);
            }
        });
        overlay2.showLayer();
    }

    public void openInviteLink(Identity player, View view) {
        String link;
        try {
            // Malformed input or a bad character ends in a toast, and no request is made.
            String code = ShortCodes.codeToLetters(screen.view.getWord());
            link = "https://shortlinks.example/" + code;
        } catch (CodeFormatException | CodeCharacterException q) {
            AppLog.warn(q.getMessage());
            // The toast is posted through the screen's handler, not shown directly.
            screen.handler.post(() ->
                Toaster.showFormatted(screen.context, R.string.invitation_code_not_valid)
            );
            return;
        }
        // The rebuilt link is fetched in FINAL_URL mode, and InviteLinkTask reads the opponent's
        // details from the Uri it gets back.
        new InviteLinkTask(this, ResultKind.FINAL_URL, player).execute(link);
    }


    InviteCodePresenter(NewGameController controller, Identity identity) {
        super();
        screen = controller;
        player = identity;
    }

}
