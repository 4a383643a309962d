package fr.garneza.mwg.api.model;

/**
 * Field name of the config request, and the values ServerConfig falls back on when no config was
 * fetched.
 */
public interface ConfigDefaults {
    String[] CONFIG_PARAMS = {ParamNames.APP};

    String DEFAULT_MASTER_URL = "http://game-server.example";
    String DEFAULT_PING_SERVER_URL = "http://game-server.example/";
    int DEFAULT_MAX_ONLINE_GAMES = 20;
    long DEFAULT_LATEST_VERSION_CODE = 0;
    ValidationStrategy DEFAULT_STRATEGY = ValidationStrategy.none;
}
