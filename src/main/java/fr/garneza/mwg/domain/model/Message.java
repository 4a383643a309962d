package fr.garneza.mwg.domain.model;

import fr.garneza.mwg.domain.database.NamedId;

/**
 * Bit 0 of flags means unread and bit 1 means acknowledged; setFlags keeps any other bits as given.
 */
public class Message {
    public static final NamedId GAME_COLUMN = new NamedId(1, "game");
    public static final NamedId REMOTE_COLUMN = new NamedId(2, "remote");
    public static final NamedId MESSAGE_COLUMN = new NamedId(3, "message");
    public static final NamedId FLAGS_COLUMN = new NamedId(4, "flags");
    public final boolean incoming;
    public final String text;
    private int flags;
    private long id;

    private Message(boolean incoming, String text) {
        this.incoming = incoming;
        this.text = text;
    }

    public static Message createIncoming(String text) {
        return new Message(true, text);
    }

    public static Message createOutgoing(String text) {
        return new Message(false, text);
    }

    public int getFlags() {
        return flags;
    }

    public long getId() {
        return id;
    }

    public boolean isAcknowledged() {
        return (flags & 0b10) != 0;
    }

    public boolean isUnread() {
        return (flags & 0b1) != 0;
    }

    /**
     * Only bit 1 is set, so the unread bit is kept; for example, flags 1 become 3.
     */
    public Message markAcknowledged() {
        flags |= 0b10;
        return this;
    }

    /**
     * Replaces every bit, including the unread and acknowledged bits.
     */
    public Message setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Message setId(long id) {
        this.id = id;
        return this;
    }

    public Message markUnread() {
        this.flags |= 0b1;
        return this;
    }

    @Override
    public String toString() {
        // "< " marks an incoming message and "> " an outgoing one.
        return (incoming ? "< " : "> ") + text;
    }
}
