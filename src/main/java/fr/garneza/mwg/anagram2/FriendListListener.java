/*
 * Handles taps on the contact list of the new-game screen. A plain click on a contact that has a
 * registration id builds an online game against that contact. It shows a preview with a
 * confirmation text and, on confirm, hands the game to the controller and clears the layers. A
 * contact with a blank registration id gets only a toast. A long click works in developer mode
 * only and opens a layer that deletes the contact on confirm.
 */
package fr.garneza.mwg.anagram2;

import android.view.View;
import android.widget.AdapterView;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.view.GameItemView;
import fr.garneza.mwg.view.NoOpItemClickHandler;
import fr.garneza.mwg.view.Toaster;

import java.util.List;

class FriendListListener extends NoOpItemClickHandler {
    final NewGameController screen;
    /**
     * Items are read by list position, so the order must match the rows the adapter shows.
     */
    final List friends;

    @Override
    public void onPlainLongClick(AdapterView parent, View view, int position, long l) {
        if (Preferences.isDevMode()) {
            // The contact is captured by the confirm lambda, so the delete runs only when the user
            // confirms, not on the long click.
            Contact contact = (Contact) friends.get(position);

            Overlay2 overlay = screen.view;
            overlay.pushLayer();
            overlay.showCancelButton();
            overlay.showConfirmButton();
            overlay.setLayerClick(clicked -> screen.contactStore.delete(contact));
            overlay.addTextRes(R.string.string, "- Confirm " + contact.name + "/" + contact.id + " deletion -");
            overlay.showLayer();
        }
    }

    @Override
    public void onPlainClick(AdapterView parent, View view, int position, long id) {
        Contact contact = (Contact) friends.get(position);
        // A blank regId returns here before any game is created, and the toast names the contact.
        if (AppUtils.isBlank(contact.regId)) {
            Toaster.showFormatted(screen.context, R.string.invite_player_not_c2dm, contact.name);
            return;
        }
        Identity player = Identity.getCurrent();
        // The game is built before the dialog opens, so cancelling just drops it. It reaches the
        // controller only from the confirm handler.
        Game game = Game.createOnlineGame(Preferences.getDictionaryCode(), player.requireName(), player.getId(), contact.name, contact.id, contact.regId);

        GameItemView gameItemView = new GameItemView(screen.context, true);
        gameItemView.bind(GameSnapshot.fromState(game, false), screen.presenceManager);

        Overlay2 overlay = screen.view;
        overlay.pushLayer();
        overlay.setTitleRes(R.string.new_game);
        overlay.showCancelButton();
        overlay.showConfirmButton();
        // On confirm, the game goes to the controller before the layers are cleared, as in
        // DifficultyClickListener.
        overlay.setLayerClick(clicked -> {
            screen.gameController.onMove(game);
            screen.view.clearAllLayers();
        });
        overlay.addView(gameItemView.fillWidth(true), null);
        overlay.addTextRes(R.string.invite_player_confirmation);
        overlay.showLayer();
    }


    FriendListListener(NewGameController NewGameController, List list) {
        super();
        screen = NewGameController;
        friends = list;
    }


}
