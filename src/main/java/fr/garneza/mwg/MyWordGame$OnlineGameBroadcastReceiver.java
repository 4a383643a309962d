/*
 * Turns a move broadcast for an online game into a remoteHasPlayed event for the game processor.
 * It uses the gameId extra to load the stored game from the activity's gameRepository, and drops
 * broadcasts that arrive before the activity is fully loaded.
 */
package fr.garneza.mwg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.log.AppLog;

/**
 * Forwards moves received for an online game to the running game.
 */
public class MyWordGame$OnlineGameBroadcastReceiver extends BroadcastReceiver {

  final MyWordGame game;

  public MyWordGame$OnlineGameBroadcastReceiver(
      MyWordGame game) {
    this.game = game;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!game.fullyLoaded) {
      AppLog.error("Notification received, but app not fully loaded => ignored");
      return;
    }
    String gameId = intent.getStringExtra("gameId");

    Game g = game.gameRepository.findEntryByName(gameId);
    // An unknown gameId sends nothing and logs nothing.
    if (g != null) {
      AppLog.debug("Notification (move) send directly to app.");
      GameProcessor.requireInstance().notifyEvent(
          GameEvent2.remoteHasPlayed(g));
    }
  }
}
