/*
 * Immutable reference to a game on a server, holding its server URL, game id and version, with
 * NamedId descriptors for the matching columns.
 */
package fr.garneza.mwg.domain.model;

import fr.garneza.mwg.domain.database.NamedId;

public class ServerGameRef {
    public static final NamedId SERVER_URL_COLUMN = new NamedId(1, "server_url");
    public static final NamedId GAME_ID_COLUMN = new NamedId(2, "game_id");
    public static final NamedId VERSION_COLUMN = new NamedId(3, "version");
    public final String serverUrl;
    public final String gameId;
    public final int version;

    public ServerGameRef(String serverUrl, String gameId, int version) {
        this.serverUrl = serverUrl;
        this.gameId = gameId;
        this.version = version;
    }
}
