/*
 * Restores the view after reporting a word with the invalid_word string. The message text comes
 * from shownGame's letter set, while the board drawn is the one handed in, and the status is read
 * from the presenter only when the task runs.
 */
package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Board;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.view.Toaster;

/**
 * Toasts that the word is invalid, then redraws the board and state, puts the rack tiles back and
 * shows the rack.
 */
class InvalidWordTask extends UiTask {
    final ClassicGameController presenter;
    final Game shownGame;
    /**
     * Read through toString only at run time, so changes made to the builder after posting appear
     * in the message.
     */
    final StringBuilder word;
    final Board board;

    InvalidWordTask(ClassicGameController presenter, UiHandler handler, Game game, Game shownGame, StringBuilder word, Board board) {
        super(handler, game);
        this.presenter = presenter;
        this.shownGame = shownGame;
        this.word = word;
        this.board = board;
    }

    @Override
    public void execute(GameView activity, Overlay2 ui) {
        Toaster.showText(presenter.context, presenter.context.getString(R.string.invalid_word,
                shownGame.getLetterSet().expandDigits(word.toString())));
        activity.showBoard(board);
        activity.onStateChanged(presenter.getStatus());
        activity.showRackTiles();
        activity.setRackVisibility(View.VISIBLE);
    }
}
