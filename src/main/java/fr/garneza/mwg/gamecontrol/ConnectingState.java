package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.menu.Overlay2;

/**
 * Shows the connecting screen: player 4, highlight 0 on, the controller's status, and controls
 * hidden.
 */
class ConnectingState extends UiTask {
  final OnlineGameController controller;

  ConnectingState(OnlineGameController controller, UiHandler handler, Game game) {
    super(handler, game);
    this.controller = controller;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    view.onPlayerChanged(4);
    view.onHighlightChanged(0, true);
    view.onStateChanged(controller.getStatus());
    view.onHideControls();
  }
}
