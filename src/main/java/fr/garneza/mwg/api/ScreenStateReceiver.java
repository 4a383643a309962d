package fr.garneza.mwg.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the online jobs of its OnlineManager while the screen is off, and resumes them when it
 * comes back on.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    private final OnlineManager owner;

    ScreenStateReceiver(OnlineManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            owner.scheduler.pause();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            owner.scheduler.resume();
        }
    }
}
