package fr.garneza.mwg.gamecontrol;

import android.view.View;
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
    // The toast uses the controller's context. The view then shows the rack, enables the board
    // and shows the status.
    Toaster.showFormatted(controller.context, R.string.server_error_try_again);
    view.setRackVisibility(View.VISIBLE);
    view.enableBoard();
    view.onStateChanged(controller.getStatus());
  }
}
