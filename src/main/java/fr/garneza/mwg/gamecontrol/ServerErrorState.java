package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.view.Toaster;

class ServerErrorState extends UiTask {
  final OnlineGameController controller;

  ServerErrorState(OnlineGameController controller, UiHandler handler, Game game) {
    super(handler, game);
    this.controller = controller;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    // The toast uses the controller's context. The view then returns to player 0, reloads its
    // state and shows the status.
    Toaster.showFormatted(controller.context, R.string.server_error_try_again);
    view.onPlayerChanged(0);
    view.onLoadState();
    view.onStateChanged(controller.getStatus());
  }
}
