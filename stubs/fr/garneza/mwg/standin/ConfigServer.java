// Stand-in support (not a library): the config server, in memory (HTTPS, as the app asks
// https://config-server.example/getConfig). It answers the config that points the app at the
// game-server stand-in.
package fr.garneza.mwg.standin;

import org.json.JSONObject;

public class ConfigServer extends StandInServer {
    private final String config;

    /**
     * @param port      port to listen on (0: any free port; 443 for the app's hard-coded URL)
     * @param masterUrl the master URL without its trailing "/"
     * @param pingUrl   the ping server URL, ending with "/"
     */
    public ConfigServer(int port, String masterUrl, String pingUrl) throws Exception {
        super(port, true);
        JSONObject object = new JSONObject();
        object.put("masterUrl", masterUrl);
        object.put("pingServerUrl", pingUrl);
        object.put("maxOnlineGames", 20);
        object.put("latestVersionCode", 1);
        object.put("strategy", "none");
        config = object.toString();
        endpoint("getConfig", form -> form.containsKey(fr.garneza.mwg.api.model.ParamNames.APP) ? config : null);
    }

    /** The config this server gives, as the app stores it in its "config" preference. */
    public String getConfig() {
        return config;
    }
}
