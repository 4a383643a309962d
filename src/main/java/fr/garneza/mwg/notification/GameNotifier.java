/*
 * Posts and cancels the app's notifications. Each notify method picks a channel id created by
 * ChannelManager, for some kinds the sound variant when Preferences.isSoundNotification holds. It
 * has NotificationFactory build the notification with an action string and an optional game id,
 * then posts it under an optional tag and a numeric id. A later post with the same tag and id
 * replaces the earlier one, and the cancel methods remove by that pair.
 */
package fr.garneza.mwg.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;

/**
 * A helper class that create notifications
 */
public class GameNotifier {
    private final Context context;
    private final NotificationManager notificationManager;

    public void notifyChat(String gameId, String chat) {
        String channelId = Preferences.isSoundNotification() ?
                "40_NOTIF_CHANNEL_S_CHAT" : "40_NOTIF_CHANNEL_CHAT";
        Notification notification = NotificationFactory.createNotification(
                channelId,
                context,
                R.drawable.chat_icon_notif,
                chat, "chat" + gameId, gameId,
                true, false);
        // Tag gameId with id 2 keeps one chat notification per game, each new message replacing
        // the last; it clears itself when tapped.
        notificationManager.notify(gameId, 2, notification);
    }

    public void notifyInvitation(String id, String fromDevName) {
        String message = context.getString(R.string.invitation_notification, fromDevName);
        Notification notification = NotificationFactory.createNotification(
                "20_NOTIF_CHANNEL_INVITATION",
                context,
                R.drawable.icon_notif, message,
                "retrieve" + id, id, false, false);
        // Tag id with id 0 is the same pair notifyRemotePlayed uses for a game id, so for equal
        // ids one replaces the other.
        notificationManager.notify(id, 0, notification);
    }

    public GameNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    public void cancelChat(String name) {
        // Removes only this game's chat notification; id 2 matches notifyChat.
        notificationManager.cancel(name, 2);
    }

    public void cancelInvitation(String name) {
        // cancel(name, 0) also removes a notifyRemotePlayed notification posted for a game with
        // this id.
        notificationManager.cancel(name, 0);
    }

    public void notifyIdentityChanged(String name) {
        Notification notification = NotificationFactory.createNotification(
                "60_NOTIf_CHANNEL_SYNC",
                context,
                R.drawable.icon_notif,
                context.getString(R.string.identity_synchronized, name),
                "identityChanged", null,
                true, false);
        // Posted without a tag under id 3, so each identity change replaces the previous one.
        notificationManager.notify(3, notification);
    }

    public void notifyRanking(String text) {
        Notification notification = NotificationFactory.createNotification(
                "50_NOTIF_CHANNEL_RANKING",
                context,
                R.drawable.top_icon_notif,
                text, "top100", null,
                true, false);
        // Id 1 keeps a single ranking notification, each new text replacing the old.
        notificationManager.notify("", 1, notification);
    }

    public void notifyReminder(String... players) {
        // With no players the untagged id-0 reminder is removed; tagged id-0 notifications from
        // invitations and remote moves stay.
        if (players.length == 0) {
            notificationManager.cancel(0);
        } else {
            // Four players give the more-than-two text with players[0] and 3; two players give
            // both names; one gives that name.
            String message = (players.length > 2) ?
                    context.getString(R.string.reminder_more_than_two_players, players[0], players.length - 1) :
                    (players.length == 2) ?
                            context.getString(R.string.reminder_two_players, players[0], players[1]) :
                            context.getString(R.string.reminder_one_player, players[0]);
            String channelId = Preferences.isSoundNotification() ?
                    "31_NOTIF_CHANNEL_S_REMINDER" : "31_NOTIF_CHANNEL_REMINDER";
            Notification notification = NotificationFactory.createNotification(
                    channelId,
                    context,
                    R.drawable.icon_notif,
                    message, "remind", null,
                    false, true);
            // Ongoing and not auto-cancelled, so it stays until replaced or removed by
            // notifyReminder with no players.
            notificationManager.notify(0, notification);
        }
    }

    public void notifyRemotePlayed(String gameId, String playerName, String move, String score) {
        // When AppUtils.isBlank(move) holds, the message is the rack-changed text, with no move or score.
        String message = (AppUtils.isBlank(move)) ?
                context.getString(R.string.rack_changed, playerName) : context.getString(R.string.remote_played, playerName, move, score);
        String channelId = (Preferences.isSoundNotification()) ?
                "10_NOTIF_S_CHANNEL_REMOTE_HAS_PLAYED" :
                "10_NOTIF_CHANNEL_REMOTE_HAS_PLAYED";
        // Action update plus gameId, with gameId as extra; tag gameId and id 0 keep one such
        // notification per game.
        Notification notification = NotificationFactory.createNotification(
                channelId, context, R.drawable.icon_notif,
                message, "update" + gameId, gameId, false, false);
        notificationManager.notify(gameId, 0, notification);
    }
}
