package fr.garneza.mwg.domain.cache;

import android.content.Context;
import android.database.Cursor;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.domain.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages stored in GameDatabase. Every call goes straight to the database.
 */
public class WordDao {

    private final GameDatabase database;

    public WordDao() {
        this.database = GameDatabase.getInstance((Context) org.koin.java.KoinJavaComponent.get(Context.class));
    }

    public void markHidden(long id) {
        final Message message = database.getChatMessage(id);
        if (message != null) {
            // Sets flag value 2 and keeps the other bits. Does nothing when no message has this
            // id.
            database.updateChatFlags(id, message.getFlags() | 2);
        }
    }

    public void markShown(long id) {
        final Message message = database.getChatMessage(id);
        if (message != null) {
            // Clears flag value 1 and keeps the other bits. Does nothing when no message has this
            // id.
            database.updateChatFlags(id, message.getFlags() & ~1);
        }
    }

    public int countByName(String playerName) {
        return database.countUnreadChat(playerName);
    }

    public long insert(String recipient, Message message) {
        return database.insertChatMessage(recipient, message);
    }

    public int count() {
        return database.deleteOrphanChatMessages();
    }

    public Message find(long id) {
        return database.getChatMessage(id);
    }


    public List<Message> listMatching(String localName) {
        // The cursor is closed even if reading a row throws, and no rows give an empty list.
        try (Cursor cursor = database.queryChatMessages(localName)) {
            ArrayList<Message> messages = new ArrayList<>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                messages.add(database.readChatMessage(cursor));
            }
            return messages;
        }
    }
}
