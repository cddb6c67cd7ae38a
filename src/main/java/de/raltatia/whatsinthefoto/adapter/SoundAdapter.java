/*
 * Loads six short sounds into one SoundPool on first request and plays them by name afterwards.
 * getInstance is synchronized and keeps the application context, so one pool serves all screens
 * without holding an activity. Every public method forwards to play, which checks the static
 * SOUND_ENABLED flag on each call, so switching sound off takes effect at once.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;

/**
 * Process-wide singleton that plays the game's short sounds, only while sound is switched on.
 */
public class SoundAdapter {

	private static SoundAdapter instance;

	private final SoundPool soundPool;
	private final int soundClick;
	private final int soundCollectCoins;
	private final int soundJoker;
	private final int soundJump;
	private final int soundRewardCoins;
	private final int soundRewardIn;

	private SoundAdapter(Context context) {
		// Up to four sounds can play at the same time on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// load returns the sound id that play needs later; SoundPool loads asynchronously, so a
		// sound requested before its load has finished is not heard.
		soundClick = soundPool.load(context, R.raw.click, 1);
		soundCollectCoins = soundPool.load(context, R.raw.coins, 1);
		soundJoker = soundPool.load(context, R.raw.joker, 1);
		soundJump = soundPool.load(context, R.raw.jump, 1);
		soundRewardCoins = soundPool.load(context, R.raw.reward_coins, 1);
		soundRewardIn = soundPool.load(context, R.raw.reward_in, 1);
	}

	public static synchronized SoundAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new SoundAdapter(context.getApplicationContext());
		}
		return instance;
	}

	private void play(int soundId) {
		if (WhatsInTheFoto.SOUND_ENABLED) {
			// Full volume on both channels, priority 1, no loop, normal rate.
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	public void click() {
		play(soundClick);
	}

	public void collectCoins() {
		play(soundCollectCoins);
	}

	public void joker() {
		play(soundJoker);
	}

	public void jump() {
		play(soundJump);
	}

	public void rewardCoins() {
		play(soundRewardCoins);
	}

	public void rewardIn() {
		play(soundRewardIn);
	}
}
