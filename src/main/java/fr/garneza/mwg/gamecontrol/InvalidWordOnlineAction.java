/*
 * UI task that runs after an online classic game rejects a word. It toasts the invalid-word
 * message, puts back the board it was given, refreshes the status from OnlineGameController and
 * shows the rack tiles.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.view.Toaster;

class InvalidWordOnlineAction extends UiTask {
    final OnlineClassicGame game8;
    final StringBuilder builder;
    final Board word;
    final OnlineGameController owner;

    InvalidWordOnlineAction(OnlineGameController controller, UiHandler handler, Game game, OnlineClassicGame game8, StringBuilder sb, Board word) {
        super(handler, game);
        this.owner = controller;
        this.game8 = game8;
        this.builder = sb;
        this.word = word;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // The word in builder has its digits expanded by the game's letter set before it fills the
        // invalid_word string, and the toast uses the controller's context.
        Toaster.showText(owner.context, owner.context.getString(R.string.invalid_word, game8.getLetterSet().expandDigits(builder.toString())));
        view.showBoard(word);
        view.onStateChanged(owner.getStatus());
        // Unlike DuplicateInvalidWordAction, this leaves the rack as it is.
        view.showRackTiles();
    }

}
