/*
 * Shows a chat message that arrives by broadcast while the game activity is loaded. It reads the
 * gameId and chatMessageId extras, asks the game processor to refresh its chat notifier, then
 * loads the message from the activity's chatRepository and hands it to the main menu.
 */
package fr.garneza.mwg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.gamecontrol.GameEvent2;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.log.AppLog;

/*
 * Shows chat messages received while the game is running.
 */
public class MyWordGame$ChatBroadcastReceiver extends BroadcastReceiver {

  final MyWordGame game;

  public MyWordGame$ChatBroadcastReceiver(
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
    long messageId = intent.getLongExtra("chatMessageId", -1);
    // A missing chatMessageId extra yields the default -1, so such intents are logged and dropped
    // before any event is sent.
    if (messageId == -1) {
      AppLog.error("ChatBroadcastReceiver receives an unexpected message! WTF?");
      return;
    }
    GameProcessor.requireInstance().notifyEvent(
        GameEvent2.updateChatNotifier());

    // The chat notifier event above is sent even when this lookup finds no message.
    Message message = game.chatRepository.find(messageId);
    if (message == null) {
      AppLog
          .error("No chat message with id %s", messageId);
    } else {
      AppLog.debug("Receive a chat message with id %s: %s",
          messageId, message);
      game.mainMenu.onSent(gameId, message);
    }
  }
}
