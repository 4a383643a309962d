/*
 * UI task that runs after a duplicate-game word is rejected. It toasts the invalid-word message,
 * puts back the board it was given, refreshes the status from the controller and shows the rack
 * again.
 */
package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.view.Toaster;

class DuplicateInvalidWordAction extends UiTask {
    final DuplicateGame game5;
    final StringBuilder builder;
    final Board word;
    final DuplicateGameController outer;

    DuplicateInvalidWordAction(DuplicateGameController controller, UiHandler handler, Game game, DuplicateGame duplicateGame, StringBuilder sb, Board word) {
        super(handler, game);
        this.outer = controller;
        this.game5 = duplicateGame;
        this.builder = sb;
        this.word = word;
    }

    @Override
    public void execute(GameView view, Overlay2 overlay) {
        // The word in builder has its digits expanded by the game's letter set before it fills the
        // invalid_word string, and the toast uses the controller's context.
        Toaster.showText(outer.context, outer.context.getString(R.string.invalid_word, game5.getLetterSet().expandDigits(builder.toString())));
        // The given board is shown, then state is refreshed and the rack tiles shown again.
        view.showBoard(word);
        view.onStateChanged(outer.getStatus());
        view.showRackTiles();
        // Unlike InvalidWordOnlineAction, this also shows the rack.
        view.setRackVisibility(View.VISIBLE);
    }

}
