package fr.garneza.mwg.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.garneza.mwg.api.model.ParamNames;
import fr.garneza.mwg.di.Injection;
import fr.garneza.mwg.domain.database.GameDatabase;
import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.standin.GameServer;
import fr.garneza.mwg.standin.StandInTls;
import fr.garneza.mwg.utils.http.HttpPoster;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game-server stand-in on 127.0.0.1 and points the app at it through its stored
 * config; plays the opponent by posting to it as another identity.
 */
final class OnlineStandIns {
    final GameServer server;

    OnlineStandIns() throws Exception {
        // GameDatabase (and with it the preferences) is kept per process: start each test afresh
        ReflectionHelpers.setStaticField(GameDatabase.class, "instance", null);
        Injection.install(RuntimeEnvironment.getApplication());
        server = new GameServer(0, 0);
        server.start();
        StandInTls.trustInThisJvm();
        String master = server.getMasterUrl();
        Preferences.setConfig(new JSONObject()
                .put("masterUrl", master.substring(0, master.length() - 1))
                .put("pingServerUrl", master).toString());
    }

    void stop() {
        server.stop();
    }

    /** Posts a form to the master side, as a client other than the app would. */
    String post(String endpoint, String[] names, String... values) {
        return HttpPoster.postWithChecksum(server.getMasterUrl() + endpoint, names, values);
    }

    /** Creates an identity on the server for someone else than the app. */
    PlayerInfo otherPlayer(String nickname) {
        return PlayerInfo.fromJson(post("postIdentity", ParamNames.LOGIN_PARAMS,
                "create", null, null, nickname));
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The first shown view of the tree that matches. */
    static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }
}
