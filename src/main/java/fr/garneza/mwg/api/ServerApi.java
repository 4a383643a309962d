/*
 * Builds and sends every request to the game servers through HttpPoster.postWithChecksum, then
 * turns the replies into model objects. Each request pairs a ParamNames list with positional
 * values, often including the current identity id, the FCM token and the version code. resolveUrl
 * chooses the base URL from config or preferences. Identity endpoints ask it for HTTPS, and game
 * endpoints use the URL they are given or the master.
 */
package fr.garneza.mwg.api;

import android.content.Context;

import fr.garneza.mwg.api.model.ErrorResponse;
import fr.garneza.mwg.api.model.GameLists;
import fr.garneza.mwg.api.model.GameServerInfo;
import fr.garneza.mwg.api.model.MoveData;
import fr.garneza.mwg.api.model.MoveResult;
import fr.garneza.mwg.api.model.ParamNames;
import fr.garneza.mwg.api.model.PlayerInfo;
import fr.garneza.mwg.api.model.TimedString;
import fr.garneza.mwg.api.model.UnicodeEscaper;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.model.Ranking;
import fr.garneza.mwg.fcm.FcmListenerService;
import fr.garneza.mwg.json.JsonArrayReader;
import fr.garneza.mwg.location.LocationProvider;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.http.HttpPoster;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ServerApi {

  private final Context context = KoinJavaComponent.get(Context.class);
  private final LocationProvider locationProvider = KoinJavaComponent.get(LocationProvider.class);

  private String serverUrl(String url) {
    // Returns the master base URL without the HTTPS switch.
    return resolveUrl(null, false);
  }

  private String versionCode() {
    return Integer.toString(AppUtils.getVersionCode(context));
  }

  private String currentUserId() {
    // The current identity's id as a decimal string, sent as the user id in most requests.
    return Long.toString(Identity.getCurrent().getId());
  }

  private PlayerInfo toIdentityResult(String reply) {
    // A null reply becomes PlayerInfo.empty(), so the identity calls never hand their callers a
    // null from a dropped request.
    return reply == null ? PlayerInfo.empty() : PlayerInfo.fromJson(reply);
  }

  /**
   * Registers a new identity on the server for the given nickname and Google account id.
   * @throws NullPointerException if nickname is null
   */
  PlayerInfo createIdentity(String nickname, String accountId) {
    Objects.requireNonNull(nickname);
    // The four identity calls share LOGIN_PARAMS: an action word, Google id, user id and nickname.
    // Unused slots are null; here there is no user id yet.
    String reply = HttpPoster.postWithChecksum(resolveUrl(null, true) + "postIdentity",
        ParamNames.LOGIN_PARAMS, "create", accountId, null, nickname);

    return toIdentityResult(reply);
  }

  List fetchMoves(String url, List ids) {
    String reply = HttpPoster
        .postWithChecksum(resolveUrl(url, false) + "getMoves", ParamNames.GET_MOVES_PARAMS,
            currentUserId(), FcmListenerService.getFcmToken(context), AppUtils.join(ids, false));
    // An empty reply, or any element that fails to parse, yields null for the whole list rather
    // than a partial one.
    if (AppUtils.isEmpty(reply)) {
      return null;
    }

    try {
      List<MoveData> results = new ArrayList<>();
      JsonArrayReader array = new JsonArrayReader(reply);
      for (int i = 0; i < array.length(); i++) {
        String json = array.getString(i);
        results.add(MoveData.fromJson(json));
      }
      return results;
    } catch (Exception e) {
      AppLog.error("Cannot decode JSON response %s", reply, e);
      return null;
    }
  }


  /**
   * Updates the nickname and the Google account id of the current identity on the server.
   * @throws NullPointerException if nickname is null
   */
  PlayerInfo updateIdentity(String nickname, String accountId) {
    Objects.requireNonNull(nickname);
    String reply = HttpPoster.postWithChecksum(resolveUrl(null, true) + "postIdentity",
        ParamNames.LOGIN_PARAMS, "update", accountId,
        currentUserId(), nickname);

    return toIdentityResult(reply);
  }

  /**
   * Retrieves from the server the identity previously associated with this Google account.
   * @throws NullPointerException if accountId is null
   */
  public PlayerInfo retrieveIdentity(String accountId) {
    Objects.requireNonNull(accountId);
    String reply = HttpPoster.postWithChecksum(resolveUrl(null, true) + "postIdentity",
        ParamNames.LOGIN_PARAMS, "retrieve",
        accountId, null, null);

    return toIdentityResult(reply);
  }

  @Deprecated
  public GameServerInfo submitGameLegacy(String serverUrl, String dictionary,
      String gameJson, String word, int score) {

    String reply = HttpPoster.postWithChecksum(resolveUrl(null, false) + "postGame",
        ParamNames.LEGACY_MOVE_PARAMS, currentUserId(), FcmListenerService.getFcmToken(context),
        versionCode(), dictionary, UnicodeEscaper.unescape(gameJson),
        UnicodeEscaper.unescape(word), Integer.toString(score));

    return GameServerInfo.fromJson(reply);
  }

  public GameLists ping(List<Long> contactIds) {
    // This uses the ping server URL from config directly, so the override, snapshot and localhost
    // rewrites of resolveUrl do not apply.
    String url = ConfigLoader.getConfig(context).getPingServerUrl() + "ping";
    String response;
    // With no contacts only the user id is sent. Otherwise the ids are joined with commas, so [5,
    // 7, 9] becomes "5,7,9". The first id is removed from the passed list itself to start the
    // string.
    if (contactIds.isEmpty()) {
      response = HttpPoster.postWithChecksum(url, ParamNames.DEVICE_PARAMS, currentUserId());
    } else {
      StringBuilder contactIdList = new StringBuilder(Long.toString(contactIds.remove(0)));
      for (int i = 0; i < contactIds.size(); i++) {
        contactIdList.append(",").append(contactIds.get(i));
      }
      response = HttpPoster.postWithChecksum(url,
          ParamNames.DEVICE_LIST_PARAMS, currentUserId(), contactIdList.toString());
    }

    // A null response maps to the shared GameLists.EMPTY.
    return response == null ? GameLists.EMPTY : GameLists.fromJson(response);
  }

  public ErrorResponse submitMoveDelayed(String serverUrl, String playerName, String gameId,
      String gameJson, String word, int score) {

    // simulates a slow network when enabled in the preferences
    if (Preferences.isSlowNetwork()) {
      try {
        Thread.sleep(10000);
      } catch (InterruptedException ignored) {}
    }

    // The move request also carries the serialized current location.
    String reply = HttpPoster.postWithChecksum(resolveUrl(serverUrl, false) + "postMove",
        ParamNames.PLAY_PARAMS, currentUserId(), playerName, FcmListenerService.getFcmToken(context),
        versionCode(), gameId, UnicodeEscaper.unescape(gameJson),
        UnicodeEscaper.unescape(word), Integer.toString(score),
        locationProvider.currentLocation().serialize());

    return ErrorResponse.fromJson(reply);
  }

  public ErrorResponse submitMove(String serverUrl, String dictionary, String playerName,
      String gameId, String gameJson, String word, int score, int opponentTotal, int moverTotal) {

    // Numeric values are sent as decimal strings after the game JSON and word are unescaped.
    String reply = HttpPoster.postWithChecksum(resolveUrl(serverUrl, false) + "postMove",
        ParamNames.GAME_END_PARAMS, "", dictionary, currentUserId(), playerName,
        FcmListenerService.getFcmToken(context), versionCode(), gameId,
        UnicodeEscaper.unescape(gameJson), UnicodeEscaper.unescape(word),
        Integer.toString(score), Integer.toString(opponentTotal), Integer.toString(moverTotal));

    return ErrorResponse.fromJson(reply);
  }

  public GameServerInfo postInvitedGame(String gameJson, String opponentId, String opponentRegId) {

    String reply = HttpPoster.postWithChecksum(serverUrl(null) + "postGame",
        ParamNames.INVITED_GAME_PARAMS, currentUserId(), FcmListenerService.getFcmToken(context),
        versionCode(), opponentId, opponentRegId, UnicodeEscaper.unescape(gameJson),
        locationProvider.currentLocation().serialize());

    return GameServerInfo.fromJson(reply);
  }

  public GameServerInfo postRandomGame(String dictionary, String gameJson) {

    String reply = HttpPoster.postWithChecksum(serverUrl(null) + "postGame",
        ParamNames.RANDOM_GAME_PARAMS, currentUserId(), FcmListenerService.getFcmToken(context),
        versionCode(), dictionary, UnicodeEscaper.unescape(gameJson),
        locationProvider.currentLocation().serialize());

    return GameServerInfo.fromJson(reply);
  }

  public MoveResult joinGame(String dictionary) {

    String reply = HttpPoster.postWithChecksum(serverUrl(null) + "joinGame",
        ParamNames.JOIN_GAME_PARAMS, currentUserId(), dictionary);

    return MoveResult.fromJson(reply);
  }

  public PlayerInfo deleteIdentity() {
    // Removal requires both a valid identity and developer mode; otherwise it throws before any
    // request is sent.
    if (!Identity.getCurrent().isValid() || !Preferences.isDevMode()) {
      throw new IllegalStateException("Expression should be true");
    }

    String reply = HttpPoster.postWithChecksum(resolveUrl(null, true) + "postIdentity",
        ParamNames.LOGIN_PARAMS, "remove", null, currentUserId(), null);

    return toIdentityResult(reply);
  }

  public Ranking fetchTopDevice(String dict) {
    String reply = HttpPoster.postWithChecksum(serverUrl(null) + "getTopDevices",
        ParamNames.TOP_DEVICES_PARAMS, dict);
    if (AppUtils.isEmpty(reply)) {
      return null;
    }
    try {
      JSONObject object = new JSONObject(reply);
      // The reply must be a JSON object with a string "param" and a numeric "age". The TimedString
      // built from them supplies the value and timestamp of the Ranking. Any decoding failure
      // returns null.
      TimedString timed = new TimedString(object.getString("param"), object.getLong("age"));
      return new Ranking(dict, timed.getValue(), timed.getTimestamp());
    } catch (Exception e) {
      AppLog.error("Cannot decode JSON response %s", reply, e);
      return null;
    }
  }

  /**
   * Relays a chat message through the game's server to the opponent's device. Returns true when
   * the server took it.
   */
  public boolean postChat(String serverUrl, String remoteRegId, String gameId, String text) {
    String reply = HttpPoster.postWithChecksum(resolveUrl(serverUrl, false) + "postChat",
        ParamNames.CHAT_PARAMS, currentUserId(), remoteRegId, gameId, text);
    ErrorResponse response = ErrorResponse.fromJson(reply);
    // Error code 0 or 2 counts as accepted; any other code returns false.
    return response.error == 0 || response.error == 2;
  }

  /**
   * With a null url, the master URL from config plus "/" is used, unless a non-empty override
   * preference replaces it. The override is used as is, so it needs its own trailing slash because
   * paths are appended directly.
   */
  public String resolveUrl(String url, boolean secure) {
    String baseUrl;
    if (url == null) {
      baseUrl = ConfigLoader.getConfig(context).getMasterUrl() + "/";
      String urlOverride = Preferences.getOverriddenMasterUrl();
      if (!urlOverride.isEmpty()) {
        baseUrl = urlOverride;
      }
    } else {
      baseUrl = url;
    }

    if (Preferences.isSnapshotServer()) {
      String snapshotSubString = "http://snapshot.";
      if (!baseUrl.startsWith(snapshotSubString)) {
        baseUrl = baseUrl.replaceFirst("http://", snapshotSubString);
      }
    }

    if (secure) {
      baseUrl = baseUrl.replaceFirst("http://", "https://");
    }
    return baseUrl.replace("localhost", "10.0.2.2");
  }
}
