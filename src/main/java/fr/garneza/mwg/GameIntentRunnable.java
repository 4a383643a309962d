/*
 * Holds a game and an intent so that delivering the intent to the game's onNewIntent can be queued
 * and run later as a Runnable.
 */
package fr.garneza.mwg;

import android.content.Intent;

class GameIntentRunnable implements Runnable {
	final MyWordGame game;
	final Intent intent;

	GameIntentRunnable(MyWordGame game, Intent intent) {
		this.game = game;
		this.intent = intent;
	}

	@Override
	public void run() {
		this.game.onNewIntent(this.intent);
	}
}
