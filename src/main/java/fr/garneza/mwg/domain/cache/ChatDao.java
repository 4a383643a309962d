/*
 * Reads and updates chat messages in the shared GameDatabase, obtained from the Context that Koin
 * provides. The mark methods load the message, change its flag bits and write the flags back, and
 * do nothing when no message has that id.
 */
package fr.garneza.mwg.domain.cache;

import android.content.Context;
import android.database.Cursor;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatDao {

    private final GameDatabase database;

    public ChatDao() {
        this.database = GameDatabase.getInstance((Context) org.koin.java.KoinJavaComponent.get(Context.class));
    }

    public void markAcknowledged(long id) {
        final Message message = database.getChatMessage(id);
        if (message != null) {
            // Sets the 2 bit, e.g. flags 1 become 3, and flags that already hold it stay
            // unchanged.
            database.updateChatFlags(id, message.getFlags() | 2);
        }
    }

    public void markRead(long id) {
        final Message message = database.getChatMessage(id);
        if (message != null) {
            // Clears the 1 bit, e.g. flags 3 become 2.
            database.updateChatFlags(id, message.getFlags() & ~1);
        }
    }

    public int countUnread(String gameId) {
        return database.countUnreadChat(gameId);
    }

    public long insert(String gameId, Message message) {
        return database.insertChatMessage(gameId, message);
    }

    public int deleteOrphans() {
        return database.deleteOrphanChatMessages();
    }

    public Message find(long id) {
        return database.getChatMessage(id);
    }


    public List<Message> listByGame(String gameId) {
        try (Cursor cursor = database.queryChatMessages(gameId)) {
            ArrayList<Message> messages = new ArrayList<>();
            // Messages come back in cursor order, and the cursor is closed by the
            // try-with-resources.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                messages.add(database.readChatMessage(cursor));
            }
            return messages;
        }
    }
}
