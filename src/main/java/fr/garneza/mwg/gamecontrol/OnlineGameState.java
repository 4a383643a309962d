package fr.garneza.mwg.gamecontrol;

import android.view.View;
import fr.garneza.mwg.GameView;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;

/**
 * Redraws the view for a posted move, with the scores shown and animated and the bag size taken from
 * the game.
 */
class OnlineGameState extends UiTask {

  final OnlineGameController controller;
  final OnlineClassicGame onlineGame;

  OnlineGameState(
      OnlineGameController controller, UiHandler handler, Game game, OnlineClassicGame onlineGame) {
    super(handler, game);
    this.controller = controller;
    this.onlineGame = onlineGame;
  }

  @Override
  public void execute(GameView view, Overlay2 overlay) {
    view.onStateChanged(controller.getStatus());
    // Only in dev mode does a finished game, where the human is not ahead, show the play-again button.
    // Otherwise only the move info is shown.
    if (onlineGame.isFinished() && !onlineGame.isHumanAhead() && Preferences.isDevMode()) {
      view.showPlayAgain(onlineGame);
    } else {
      view.showMoveInfo(onlineGame.getLanguage(), controller.getMessage());
    }
    view.showPlayers(true, true);
    view.onBagCountChanged(onlineGame.getBag().size());
    view.enableBoard();
    view.setRackVisibility(View.VISIBLE);
    view.allowBoardZoom();
  }
}
