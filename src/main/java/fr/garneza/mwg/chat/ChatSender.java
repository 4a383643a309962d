package fr.garneza.mwg.chat;

import android.os.Handler;

import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.log.AppLog;

import org.koin.java.KoinJavaComponent;

/**
 * Sends chat messages through the game's server. A message is stored first, marked acknowledged
 * once the server has taken it, and then handed to the listener on the given handler.
 */
public class ChatSender {
    private final ChatDao chatDao = KoinJavaComponent.get(ChatDao.class);
    private final ServerApi api = KoinJavaComponent.get(ServerApi.class);
    private SendListener listener;

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    /**
     * A finished game's chat is closed.
     */
    public boolean isStale(OnlineClassicGame game) {
        return game.isFinished();
    }

    /**
     * A game that the server does not hold yet (no game id) has no chat to relay through.
     */
    public boolean isBlacklisted(OnlineClassicGame game) {
        return game.getGameId() == null || game.hasNoGameId();
    }

    public void sendChat(String remoteRegId, OnlineClassicGame game, String text, Handler handler) {
        final String gameId = game.getGameId();
        final String serverUrl = game.getServerUrl();
        Message message = Message.createOutgoing(text);
        Thread sender = new Thread(() -> {
            message.setId(chatDao.insert(gameId, message));
            if (api.postChat(serverUrl, remoteRegId, gameId, text)) {
                chatDao.markAcknowledged(message.getId());
                message.markAcknowledged();
            } else {
                AppLog.error("Unable to send chat message for game %s", gameId);
            }
            if (listener != null) {
                handler.post(() -> listener.onSent(gameId, message));
            }
        }, "ChatSender");
        sender.start();
    }
}
