package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Starts the hint game's demo before drawing, then shows the hint board as a message and saves the
 * view state.
 */
class DemoGameState extends UiTask {
  final HintGame hintGame;

  DemoGameState(DemoGameProcessor controller, UiHandler handler, Game game, HintGame hintGame) {
    super(handler, game);
    this.hintGame = hintGame;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    hintGame.startAnimation();
    view.onStateChanged(GameState.NO_GAME);
    view.onTurnChanged(false, false);
    view.onMessage(hintGame.getBoard());
    view.onShowHelp();
    view.onPlayerChanged(4);
    view.hideProgressBar();
    view.showMoveInfo(null, "");
  }
}
