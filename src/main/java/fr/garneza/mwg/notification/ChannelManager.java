/*
 * Maintains the app's notification channels on Android 8.0 (O) and later, and does nothing on
 * older versions. setUpChannels deletes two obsolete channel ids and creates the current set, each
 * either with sound (default importance) or silent (low importance). deleteAllChannels and
 * getChannelIds act on whatever channels the system holds at the time.
 */
package fr.garneza.mwg.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import fr.garneza.mwg.lite.R;

import java.util.LinkedList;
import java.util.List;

public class ChannelManager {
    private final Context context;
    private final NotificationManager manager;

    public void setUpChannels() {
        // delete obsolete channels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A failed delete is ignored so that the channels below are still created.
            try {
                manager.deleteNotificationChannel("MWG-CHANNEL-ID");
            } catch (Exception e) {
                // silently ignore
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                manager.deleteNotificationChannel("30_NOTIF_CHANNEL_REMINDER");
            } catch (Exception e) {
                // silently ignore
            }
        }

        // Remote moves, chat and reminders each have a silent channel and an _S_ channel with
        // sound, and GameNotifier picks one from Preferences.isSoundNotification. Invitations have
        // only a sound channel; ranking and sync have only silent ones.
        createChannel("10_NOTIF_CHANNEL_REMOTE_HAS_PLAYED", R.string.notif_channel_remote_has_played, false);
        createChannel("10_NOTIF_S_CHANNEL_REMOTE_HAS_PLAYED", R.string.notif_channel_s_remote_has_played, true);
        createChannel("20_NOTIF_CHANNEL_INVITATION", R.string.notif_channel_invitation, true);
        createChannel("50_NOTIF_CHANNEL_RANKING", R.string.notif_channel_ranking, false);
        createChannel("40_NOTIF_CHANNEL_CHAT", R.string.notif_channel_chat, false);
        createChannel("40_NOTIF_CHANNEL_S_CHAT", R.string.notif_channel_s_chat, true);
        createChannel("31_NOTIF_CHANNEL_REMINDER", R.string.notif_channel_reminder, false);
        createChannel("31_NOTIF_CHANNEL_S_REMINDER", R.string.notif_channel_s_reminder, true);
        // The lowercase f is part of the id; GameNotifier posts to this exact string.
        createChannel("60_NOTIf_CHANNEL_SYNC", R.string.notif_channel_sync, false);
    }

    public ChannelManager(Context context) {
        this.context = context;
        // null below O; every method that uses manager checks the same version first, so it is
        // never dereferenced there.
        this.manager = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ?
                context.getSystemService(NotificationManager.class) : null;
    }

    private void createChannel(String id, int labelRes, boolean notifySound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // notifySound true gives IMPORTANCE_DEFAULT, which can make sound; false gives
            // IMPORTANCE_LOW, which shows the notification without sound.
            NotificationChannel channel = new NotificationChannel(
                    id,
                    context.getString(labelRes),
                    (notifySound) ?
                            NotificationManager.IMPORTANCE_DEFAULT :
                            NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Removes every channel, including the current ones. setUpChannels creates them again.
     */
    public void deleteAllChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationChannel c : manager.getNotificationChannels()) {
                manager.deleteNotificationChannel(c.getId());
            }
        }
    }

    /**
     * Raw List of id Strings, empty below O.
     */
    public List getChannelIds() {
        LinkedList<String> ids = new LinkedList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (NotificationChannel c : manager.getNotificationChannels()) {
                ids.add(c.getId());
            }
        }
        return ids;
    }
}
