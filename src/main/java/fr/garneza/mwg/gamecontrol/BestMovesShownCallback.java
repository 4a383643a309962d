/*
 * Pushes the outer controller's status to the view and, only when that status is BEST_MOVES_SHOWN,
 * shows the stored message together with the helper's flag for a move that uses all tiles.
 */
package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.menu.Overlay2;

class BestMovesShownCallback extends UiTask {
  final ClassicGameController outer;
  final String message;

  BestMovesShownCallback(ClassicGameController outer, UiHandler handler, Game game,
      String message) {
    super(handler, game);
    this.outer = outer;
    this.message = message;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    view.onStateChanged(outer.getStatus());
    if (outer.getStatus() == GameState.BEST_MOVES_SHOWN) {
      view.showStatus(message, outer.helper.hasTopMove());
    }
  }
}
