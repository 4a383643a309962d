/*
 * Handles Firebase Cloud Messaging data pushes for the game: each carries a numeric type and
 * positional arguments arg0, arg1 and so on, and is routed to a handler for opponent moves, game
 * invitations or chat messages. Move and invitation handlers post a notification through
 * GameNotifier, save a server game reference and ask GameSynchronizer to fetch the game. A move on
 * a game already stored locally also broadcasts an update intent. Chat messages are stored through
 * ChatDao, notified and broadcast with their row id. The registration token is kept under
 * fcm_token, written through PreferencesHelper and read back by getFcmToken.
 */
package fr.garneza.mwg.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.garneza.mwg.IntentActions;
import fr.garneza.mwg.api.GameSynchronizer;
import fr.garneza.mwg.api.model.NotificationType;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.log.ToastHelper;
import fr.garneza.mwg.domain.cache.LoadableGameDao;
import fr.garneza.mwg.domain.cache.ChatDao;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Message;
import fr.garneza.mwg.domain.model.ServerGameRef;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.menu.PreferencesHelper;
import fr.garneza.mwg.menu.SettingsStore;
import fr.garneza.mwg.notification.GameNotifier;

import org.koin.java.KoinJavaComponent;

import org.json.JSONObject;

/**
 * Service that parses and handles messages received from FCM.
 **/
public class FcmListenerService extends FirebaseMessagingService {

	/**
	 * All six collaborators are resolved from Koin when the service is constructed, so Koin must
	 * be started before Android creates the service.
	 */
	private final WordFacade gameDao;
	private final WordStore contactStore;
	private final ChatDao chatDao;
	private final LoadableGameDao loadableRefs;
	private final GameSynchronizer synchronizer;
	private final SettingsStore settings;

	public static String getFcmToken(Context context) {
		String token = context.getSharedPreferences("preferences", MODE_PRIVATE)
				.getString("fcm_token", null);
		// Callers always get a non-null string; without a stored token they get a fixed
		// placeholder.
		return token != null ? token : "<no-FCM-token>";
	}

	public FcmListenerService() {
		gameDao = KoinJavaComponent.get(WordFacade.class);
		contactStore = KoinJavaComponent.get(WordStore.class);
		chatDao = KoinJavaComponent.get(ChatDao.class);
		loadableRefs = KoinJavaComponent.get(LoadableGameDao.class);
		synchronizer = KoinJavaComponent.get(GameSynchronizer.class);
		settings = KoinJavaComponent.get(SettingsStore.class);
	}

	@Override
	public void onMessageReceived(RemoteMessage remote) {
		AppLog.debug("Message received from %s:\n%s", remote.getFrom(), remote.getData());
		// When this preference is set, the push is dropped before parsing.
		if (Preferences.isIgnoreNotifications()) {
			AppLog.debug("Ignored as requested (PrivatePreferenceManager)");
			return;
		}
		try {
			// parse message data
			JSONObject message = new JSONObject(remote.getData());
			int type = Integer.valueOf(message.getString("type"));
			// Linear scan for the enum constant whose code matches; the first match is handled and
			// the method returns.
			for (NotificationType notifType : NotificationType.values()) {
				if (notifType.code == type) {
					switch (notifType) {
						case StepsUpdate ->
								handleStepsUpdate(message.getString("arg0"),
										message.getString("arg1"),
										message.getString("arg2"), message.getString("arg3"),
										message.getString("arg4"),
										message.getString("arg5"));
						case GameInvitation -> {
							String game = message.getString("arg0");
							String opponent = message.getString("arg1");
							String refUrl = message.getString("arg2");
							GameNotifier notifier = new GameNotifier(this);
							notifier.notifyInvitation(game, opponent);
							// An invitation is saved as version 0 of the game.
							handleOpponentUpdate(refUrl, game, 0);
						}
						case ChatMessage ->
								handleChatMessage(message.getString("arg0"),
										message.getString("arg1"),
										message.getString("arg2"), message.getString("arg3"));
						default -> throw new Exception("Unexpected notification type: " + notifType);
					}
					return;
				}
			}
			throw new IllegalArgumentException("No notification type for value " + type);
		} catch (Exception ex) {
			AppLog.error("Unexpected notification received from %s: %s",
					remote.getFrom(), remote.getData());
		}
	}

	private void handleChatMessage(String gameName, String alias, String body, String senderId) {
		// An unparsable sender id is logged and the message is still stored and notified; only a
		// known contact with chat blocked suppresses it.
		if (senderId != null) {
			try {
				Contact sender = contactStore.findById(Long.parseLong(senderId));
				if (sender != null && sender.chatBlocked) {
					return; // sender is blocked, don't notify
				}
			} catch (NumberFormatException ex) {
				AppLog.error("Unable to parse this senderId (should be a long): %s", senderId, ex);
			}
		}
		Message chat = Message.createIncoming(body);
		chat.markUnread();
		long chatMessageId = chatDao.insert(gameName, chat);
		new GameNotifier(this).notifyChat(gameName, "[" + alias + "] " + body);
		Intent intent = new Intent(IntentActions.CHAT_RECEIVED_INTENT);
		intent.putExtra("gameId", gameName);
		intent.putExtra("chatMessageId", chatMessageId);
		sendBroadcast(intent);
	}

	private void handleStepsUpdate(String name, String alias, String word, String score,
			String versionStr, String updateRef) {
		// Stale check: with local version 5, an incoming "5" or lower is ignored while "6" goes
		// on. If the version string does not parse, version stays 0 and the update is processed
		// anyway.
		Game game = gameDao.findEntryByNameAndFlag(name, false);
		int version = 0;
		try {
			version = Integer.parseInt(versionStr);
			if (game != null && game.version >= version) {
				// Local game already has this version
				return;
			}
		} catch (Exception ignored) {
		}
		new GameNotifier(this).notifyRemotePlayed(name, alias, word, score);
		handleOpponentUpdate(updateRef, name, version);
		// The update broadcast goes out only for games already stored locally; a game not yet
		// stored only gets the notification and the sync.
		if (game != null) {
			Intent intent = new Intent(IntentActions.UPDATE_GAME_INTENT);
			intent.putExtra("gameId", name);
			intent.putExtra("steps", version);
			sendBroadcast(intent);
		}
	}

	private void handleOpponentUpdate(String refUrl, String game, int version) {
		// The reference is saved before syncing, whatever the sync result; a false return from
		// syncGame only shows a toast.
		loadableRefs.save(new ServerGameRef(refUrl, game, version));
		if (!synchronizer.syncGame(refUrl, game, GameSynchronizer.EMPTY_LISTENER)) {
			String msg = "Opponent has player (notification received), but game cannot be uploaded";
			ToastHelper.getInstance().show(msg);
		}
	}

	public static void storeFcmToken(Context context, String token) {
		PreferencesHelper.savePreference(context, "fcm_token", token);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Ensure the Preferences provider is set when the service starts
		Preferences.setProvider(settings);
	}

	@Override
	public void onNewToken(String token) {
		AppLog.info("New FCM token received");
		PreferencesHelper.savePreference(this, "fcm_token", token);
	}
}
