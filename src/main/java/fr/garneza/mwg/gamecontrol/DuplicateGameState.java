package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.DuplicateGame;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Refreshes the view for a duplicate game. Status and move info come from the controller, and the
 * board is shown.
 */
class DuplicateGameState extends UiTask {
  final DuplicateGameController controller;
  final DuplicateGame duplicateGame;

  DuplicateGameState(
      DuplicateGameController controller, UiHandler handler, Game game, DuplicateGame duplicateGame) {
    super(handler, game);
    this.controller = controller;
    this.duplicateGame = duplicateGame;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    view.onStateChanged(controller.getStatus());
    view.showPlayers(true, true);
    view.showMoveInfo(duplicateGame.getLanguage(), controller.getMessage());
    view.showBoard(duplicateGame.getBoard());
  }
}
