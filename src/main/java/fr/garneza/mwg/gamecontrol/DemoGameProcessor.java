package fr.garneza.mwg.gamecontrol;

import android.content.Context;

import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.GameState;
import fr.garneza.mwg.domain.HintGame;
import fr.garneza.mwg.log.AppLog;

/** A very simple class to process events when the game has not fully started. */
public class DemoGameProcessor extends GameController {

  DemoGameProcessor(Context context, UiHandler handler, Game game) {
    super(context, handler, game, GameState.NO_GAME, "");
  }

  @Override
  public void handleEvent(GameEvent2 event) {
    // Matches by position in GameEvent, so reordering that enum changes which event triggers
    // the demo.
    if (event.kind.ordinal() == 3) {
      HintGame hintGame = (HintGame) getGame();
      AppLog.info("Demo game loaded");
      handler.post(new DemoGameState(this, handler, hintGame, hintGame));
    }
    super.handleEvent(event);
  }
}
