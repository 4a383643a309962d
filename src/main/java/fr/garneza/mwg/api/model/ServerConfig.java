/*
 * Holds the server URLs, online-game limit, latest version code and word-check strategy, read from
 * and written back to JSON; the field initializers carry the defaults, so every path that gives up
 * returns a fresh object holding them.
 */
package fr.garneza.mwg.api.model;

import org.json.JSONObject;

/**
 * Config sent by the config server and kept in the "config" preference. Missing values take the
 * ConfigDefaults ones.
 */
public class ServerConfig implements ConfigDefaults {
    private String masterUrl = DEFAULT_MASTER_URL;
    private String pingServerUrl = DEFAULT_PING_SERVER_URL;
    private int maxOnlineGames = DEFAULT_MAX_ONLINE_GAMES;
    private long latestVersionCode = DEFAULT_LATEST_VERSION_CODE;
    private ValidationStrategy strategy = DEFAULT_STRATEGY;

    /** An empty or unreadable text gives the defaults. */
    public static ServerConfig fromJson(String json) {
        ServerConfig config = new ServerConfig();
        // Null or "" is the no-config case, and the defaults come back without any parsing.
        if (json == null || json.isEmpty()) {
            return config;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Each key left out keeps its default, so {"maxOnlineGames":5} gives the default URLs
            // and strategy with a limit of 5.
            config.masterUrl = object.optString("masterUrl", DEFAULT_MASTER_URL);
            config.pingServerUrl = object.optString("pingServerUrl", DEFAULT_PING_SERVER_URL);
            config.maxOnlineGames = object.optInt("maxOnlineGames", DEFAULT_MAX_ONLINE_GAMES);
            config.latestVersionCode =
                    object.optLong("latestVersionCode", DEFAULT_LATEST_VERSION_CODE);
            // valueOf throws on a name outside the enum, and the catch then drops every value read
            // so far, so {"maxOnlineGames":5,"strategy":"x"} gives a limit of 20.
            config.strategy = ValidationStrategy.valueOf(
                    object.optString("strategy", DEFAULT_STRATEGY.name()));
        } catch (Exception e) {
            return new ServerConfig();
        }
        return config;
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("masterUrl", masterUrl);
            object.put("pingServerUrl", pingServerUrl);
            object.put("maxOnlineGames", maxOnlineGames);
            object.put("latestVersionCode", latestVersionCode);
            object.put("strategy", strategy.name());
            return object.toString();
        } catch (Exception e) {
            // A failed write gives "", which fromJson reads back as the defaults.
            return "";
        }
    }

    /** Both server URLs must be set. */
    public boolean isValid() {
        // A key present with an empty string survives fromJson, since the default only replaces a
        // missing key, and this check is what rejects it.
        return masterUrl != null && !masterUrl.isEmpty()
                && pingServerUrl != null && !pingServerUrl.isEmpty();
    }

    public String getMasterUrl() {
        return masterUrl;
    }

    public String getPingServerUrl() {
        return pingServerUrl;
    }

    public int getMaxOnlineGames() {
        return maxOnlineGames;
    }

    public long getLatestVersionCode() {
        return latestVersionCode;
    }

    public ValidationStrategy getStrategy() {
        return strategy;
    }
}
