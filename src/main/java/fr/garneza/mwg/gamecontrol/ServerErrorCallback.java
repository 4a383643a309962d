package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.view.Toaster;

/**
 * Shown when posting a move fails. It shows the rack, enables the board and shows the state so it
 * matches the controller's status.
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
    view.setRackVisibility(View.VISIBLE);
    view.enableBoard();
    view.onStateChanged(outer.getStatus());
  }
}
