/*
 * Plays short sound resources through a SoundPool owned by one instance per context. The
 * constructor preloads the listed sounds; play does nothing when sound is off in the preferences,
 * loads any other resource on first use and scales playback to the current music volume.
 */
package fr.garneza.mwg.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.lite.R;

import java.util.HashMap;
import java.util.Map;

public final class SoundPlayer {

	private static final int[] soundIds = new int[]{R.raw.click_22khz};
	private static SoundPlayer instance;
	/**
	 * Keys are R.raw ids.
	 * Values are SoundPool instance ids.
	 */
	private final Map loadedSounds = new HashMap();
	private final SoundPool soundPool;
	private final AudioManager audioManager;
	private final Context context;

	private SoundPlayer(Context context) {
		this.context = context;
		// Up to two sounds at once, on the music stream.
		this.soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		audioManager = (AudioManager) context.getSystemService(Context
				.AUDIO_SERVICE);


		for (int id : soundIds) {
			loadedSounds.put(id, soundPool.load(context, id, 1));
		}
	}

	public static synchronized SoundPlayer getInstance(Context context) {
		// A different context replaces the shared instance with a new player, and the old one's
		// sounds are released.
		if (instance == null || context != instance.context) {
			if (instance != null) instance.soundPool.release();
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	public void play(int resId) {
		AppLog.debug("Playing sound %s", resId);

		if (!Preferences.isSoundEnabled()) {
			return;
		}

		Integer soundId = (Integer) loadedSounds.get(resId);
		if (soundId == null) {
			// The new SoundPool id is kept by resource id so later calls reuse it instead of
			// loading again.
			soundId = soundPool.load(context, resId, 1);
			loadedSounds.put(resId, soundId);
		}

		float actualVolume = (float) audioManager.getStreamVolume(AudioManager
				.STREAM_MUSIC);
		float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager
				.STREAM_MUSIC);
		// Current over maximum volume, e.g. 5 of 15 plays at about 0.33 on both channels.
		float volume = actualVolume / maxVolume;

		// Priority 1, no loop, normal rate.
		soundPool.play(soundId, volume, volume, 1, 0, 1f);
	}

}
