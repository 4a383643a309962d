/*
 * Restores the normal game display after best moves are hidden: pushes the controller's status to
 * the view, shows the controller's message in positionGame's language and redraws positionGame's
 * board.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

class HideBestMovesTask extends UiTask {
  final ClassicGameController controller;
  final Game positionGame;

  HideBestMovesTask(ClassicGameController controller, UiHandler handler, Game game,
      Game positionGame) {
    super(handler, game);
    this.controller = controller;
    this.positionGame = positionGame;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    view.onStateChanged(controller.getStatus());
    view.showMoveInfo(positionGame.getLanguage(), controller.getMessage());
    view.showBoard(positionGame.getBoard());
  }
}
