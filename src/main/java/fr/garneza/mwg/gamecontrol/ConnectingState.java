package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Shows the connecting screen: rack hidden, word score 0 valid, the controller's status, and the
 * board disabled.
 */
class ConnectingState extends UiTask {
  final OnlineGameController controller;

  ConnectingState(OnlineGameController controller, UiHandler handler, Game game) {
    super(handler, game);
    this.controller = controller;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    view.setRackVisibility(View.INVISIBLE);
    view.setWordScore(0, true);
    view.onStateChanged(controller.getStatus());
    view.disableBoard();
  }
}
