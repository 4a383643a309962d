package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Starts the hint game's demo before drawing, then shows the hint board and hides the rack and the
 * progress bar.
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
    view.showPlayers(false, false);
    view.showBoard(hintGame.getBoard());
    view.allowBoardZoom();
    view.setRackVisibility(View.INVISIBLE);
    view.hideProgressBar();
    view.showMoveInfo(null, "");
  }
}
