/*
 * Returns the server config stored in Preferences and, when the stored copy is more than a day old
 * and the network is up, starts a refresh. The refresh posts the edition name to the config
 * endpoint, parses the reply and stores it only if it is valid; a null reply stores nothing.
 */
package fr.garneza.mwg.api;

import android.content.Context;
import android.os.Looper;

import androidx.core.app.e_2;

import fr.garneza.mwg.api.model.AppEdition;
import fr.garneza.mwg.api.model.ConfigDefaults;
import fr.garneza.mwg.api.model.ServerConfig;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.http.HttpPoster;

public class ConfigLoader implements ConfigDefaults {
    public static ServerConfig getConfig(Context context) {
        long configTimeStamp = Preferences.getConfigTimestamp();
        String configJson = Preferences.getConfig();
        // A refresh is due when the stored timestamp is older than 86,400,000 ms (24 h) and
        // AppUtils.isNetworkAvailable(context) holds.
        if (configTimeStamp < System.currentTimeMillis() - 24 * 3600 * 1000L &&
                AppUtils.isNetworkAvailable(context)) {
            // Off the main thread the fetch runs inline; on the main looper it goes to
            // ConfigFetchTask, since Android forbids network calls on that thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                fetchConfig(context);
            } else {
                new ConfigFetchTask(context).execute();
            }
        }

        // configJson was read before any refresh, so even an inline fetch is not seen here; the
        // next call returns the new config.
        return ServerConfig.fromJson(configJson);
    }

    static void fetchConfig(Context context) {
        // FULL is sent when e_2.E(context) returns true, LITE otherwise.
        AppEdition edition = e_2.E(context) ?
                AppEdition.FULL : AppEdition.LITE;
        String config = HttpPoster.postWithChecksum(
                "https://config-server.example/getConfig",
                CONFIG_PARAMS, new String[]{edition.name()});
        if (config == null) {
            return;
        }

        ServerConfig serverConfig = ServerConfig.fromJson(config);
        if (serverConfig.isValid()) {
            Preferences.setConfig(serverConfig.toJson());
        }
    }
}
