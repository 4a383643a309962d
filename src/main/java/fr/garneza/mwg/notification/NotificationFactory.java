/*
 * Builds a notification that, when tapped, opens MyWordGame with the given action and, when given,
 * a gameId extra. The title is the app name and the text is the given message. The small icon
 * depends on the platform version, and the sound and vibration on the sound and vibrate
 * preferences.
 */
package fr.garneza.mwg.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import fr.garneza.mwg.MyWordGame;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Preferences;

public final class NotificationFactory {
    private static final boolean useMaskIcon;
    public static final NotificationFactory INSTANCE;

    static {
        // INSTANCE is never set to an object.
        INSTANCE = null;
        useMaskIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static final Notification createNotification(String channelId, Context context, int icon, String text, String action, String gameId, boolean autoCancel, boolean ongoing) {
        Intent intent = new Intent(context, MyWordGame.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MyWordGame to the front and hands it the
        // intent instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (gameId != null) {
            intent.putExtra("gameId", gameId);
        }
        AppLog.debug("Creating notification (%s, game: %s): %s", action, gameId, text);
        intent.setAction(action);
        // PendingIntents with request code 0 are matched on the intent, action included but extras
        // not, so each distinct action gets its own, and FLAG_UPDATE_CURRENT refreshes the extras
        // of a matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        builder.setContentIntent(pendingIntent);
        // From Lollipop on the mask icon is always used, so the icon argument matters only below
        // it.
        builder.setSmallIcon(useMaskIcon ? R.drawable.icon_notif_mask : icon);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setAutoCancel(autoCancel);
        builder.setOngoing(ongoing);
        if (Preferences.isSoundNotification()) {
            builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.iphone_notification));
        }
        if (Preferences.isVibrateNotification()) {
            // Pattern: wait 0 ms, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
            builder.setVibrate(new long[]{0, 100, 200, 300});
        }
        return builder.build();
    }
}
