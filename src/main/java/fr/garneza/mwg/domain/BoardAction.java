package fr.garneza.mwg.domain;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.gamecontrol.UiHandler;
import fr.garneza.mwg.gamecontrol.UiTask;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Task that hands the board over to the game view.
 */
class BoardAction extends UiTask {

	final Board board;

	/**
	 * hintAnimator is not stored.
	 */
	BoardAction(HintAnimator hintAnimator, UiHandler handler, Game game, Board board) {
		super(handler, game);
		this.board = board;
	}

	/**
	 * Hands this exact Board instance, not a copy, to gameView.showBoard.
	 */
	@Override
	public void execute(GameView gameView, Overlay2 overlay) {
		gameView.showBoard(board);
	}
}
