package fr.garneza.mwg.gamecontrol;

import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.view.Toaster;

/**
 * Shown when posting a move fails. It resets the view to player 0 and reloads state so it matches
 * the controller's status.
 */
class ServerErrorCallback extends UiTask {
  final OnlineGameController outer;

  ServerErrorCallback(OnlineGameController outer, UiHandler handler, Game game) {
    super(handler, game);
    this.outer = outer;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    // either we could not contact the server, or an error occurred
    Toaster.showFormatted(outer.context, R.string.server_error_try_again);
    view.onPlayerChanged(0);
    view.onLoadState();
    view.onStateChanged(outer.getStatus());
  }
}
