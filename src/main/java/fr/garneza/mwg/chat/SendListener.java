package fr.garneza.mwg.chat;

import fr.garneza.mwg.domain.model.Message;

/**
 * Told of each chat message that ChatSender has sent (acknowledged or not).
 */
public interface SendListener {
    void onSent(String gameId, Message message);
}
