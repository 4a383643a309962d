/*
 * Opens a typing layer for a new human player's name, keeps the typed word in step with each key,
 * and on confirm saves a local Participant, pops the dialog stack back to the shared token and
 * reports the player.
 */
package fr.garneza.mwg.anagram2;

import android.view.View;

import fr.garneza.mwg.domain.Tile;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.lite.R;

/**
 * Listens for new player name creation.
 */
class PlayerNameClickListener implements View.OnClickListener {
	final PlayerTypeChooser owner;
    final Object token;
    final ResultCallback callback;
	/**
	 * Updated on every key tap and read when the layer is confirmed.
	 */
	String typedName;

    PlayerNameClickListener(PlayerTypeChooser owner, Object token, ResultCallback callback) {
		this.owner = owner;
        this.token = token;
        this.callback = callback;
    }

    @Override
	public void onClick(View v) {
		owner.dialog.pushLayer()
                .showCancelButton()
                .setTitleRes(R.string.new_player__which_name)
				.startWordPuzzle("")
                .addKeyboard(null, v1 -> {
					if (v1.getTag() != null && v1.getTag() instanceof Tile) {
						final Tile tile = (Tile) v1.getTag();
						// A wildcard tile acts as backspace and removes one letter.
						if (tile.isWildcard()) {
							owner.dialog.removeLastLetter(1);
						} else {
							owner.dialog.addLetter(tile, 1, 6);
						}
						typedName = owner.dialog.getWord();
						// The confirm button is offered only while the typed name is non-empty.
						if (typedName.length() == 0) {
							owner.dialog.hideConfirmButton();
						} else {
							owner.dialog.showConfirmButton();
						}
					}
				})
				.setLayerClick(v1 -> {
					final Participant participant = Participant.createLocal(0, typedName);
					owner.players.save(participant);
					// Pops every layer pushed since the token was set, including the type chooser.
					owner.dialog.popUntil(token);
					if (callback != null) {
                        callback.onResult(participant);
                    }
                })
				.showLayer();
	}
}
