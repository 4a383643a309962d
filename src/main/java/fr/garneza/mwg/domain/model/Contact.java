/*
 * Holds one remote contact as a mutable record, with NamedId descriptors that pair a number with a
 * column name for the stored fields. Only id is fixed after construction.
 */
package fr.garneza.mwg.domain.model;

import fr.garneza.mwg.domain.database.NamedId;

public class Contact {
    public static final NamedId ID_COLUMN = new NamedId(1, "id");
    public static final NamedId NAME_COLUMN = new NamedId(2, "name");
    public static final NamedId REG_ID_COLUMN = new NamedId(3, "regId");
    public static final NamedId TIMESTAMP_COLUMN = new NamedId(3, "ts");
    public static final NamedId PRESENCE_ENABLED_COLUMN = new NamedId(4, "pres_enabled");
    public static final NamedId CHAT_BLOCKED_COLUMN = new NamedId(5, "chat_blocked");
    public static final NamedId SYNC_VERSION_COLUMN = new NamedId(6, "sync_version");
    public final long id;
    public String name;
    public String regId;
    public boolean presenceEnabled;
    public boolean chatBlocked;

    /**
     * Contacts made here start with presence disabled and chat not blocked. Use the five-argument
     * constructor to set either flag.
     */
    public Contact(long id, String name, String regId) {
        this.id = id;
        this.name = name;
        this.regId = regId;
        this.presenceEnabled = false;
        this.chatBlocked = false;
    }

    public Contact(long id, String name, String regId, boolean presenceEnabled, boolean chatBlocked) {
        this.id = id;
        this.name = name;
        this.regId = regId;
        this.presenceEnabled = presenceEnabled;
        this.chatBlocked = chatBlocked;
    }
}
