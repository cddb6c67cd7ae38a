/*
 * Starts the app's process-wide services and keeps the user's settings in the private "settings"
 * shared preferences. onCreate sets the static instance first and then reads the sound flag into
 * SOUND_ENABLED. It then initializes features and the CpsController with the stored premium flag,
 * creates the tracking adapter and loads the remote config. Last, it sets the three repeating
 * alarms and registers for GCM when needed. Each setter commits its value at once and then brings
 * dependent state in line: premium goes to the CpsController, sound to the static flag, and the
 * two notification switches rerun their alarm scheduling through scheduleAlarm.
 */
package de.raltatia.whatsinthefoto;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gcm.GCMRegistrar;
import com.seltarex.cps.CpsController;

import java.io.File;
import java.util.Locale;

import de.raltatia.whatsinthefoto.adapter.AdjustAdapter;
import de.raltatia.whatsinthefoto.adapter.AppAdjustAdapter;
import de.raltatia.whatsinthefoto.adapter.BonusPuzzleReceiver;
import de.raltatia.whatsinthefoto.adapter.EventGiftReceiver;
import de.raltatia.whatsinthefoto.adapter.FbEventTracker;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.billing.SkuRegistry;
import de.raltatia.whatsinthefoto.gcm.GCMIntentService;
import de.raltatia.whatsinthefoto.manager.Features;
import de.raltatia.whatsinthefoto.manager.LetterReceiver;

/**
 * The application: process-wide singleton that holds the remote config, the user's settings and
 * premium flag (kept in shared preferences) and the tracking adapters.
 */
public class WhatsInTheFoto extends Application {

	public static final boolean DEBUG = BuildConfig.DEBUG;

	/**
	 * Mirrors the stored sound setting for the code that reads it without a context.
	 */
	public static boolean SOUND_ENABLED = true;

	/**
	 * Name of the preference file; every key below and the per-SKU price entries live in it.
	 */
	private static final String PREFERENCES = "settings";
	private static final String KEY_PREMIUM = "premium";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_HINT_NOTIFICATION = "hintNotification";
	private static final String KEY_BONUS_NOTIFICATION = "bonusNotification";
	private static final String KEY_SEEN_SPONSORPAY_INFO = "seenSponsorPayInfo";

	/**
	 * Set in onCreate; until then getInstance returns null, because the static field starts as
	 * null.
	 */
	private static WhatsInTheFoto instance;

	private SharedPreferences preferences;
	private RemoteConfig remoteConfig;
	private AdjustAdapter adjustAdapter;
	private boolean sponsorPayOffersAvailable;

	public static WhatsInTheFoto getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else, so getInstance works for all code that runs from here on.
		instance = this;
		preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Loaded into the static mirror at start-up; the default true means sound is on for a
		// fresh install.
		SOUND_ENABLED = preferences.getBoolean(KEY_SOUND, true);
		Features.initialize(this);
		CpsController.init(this);
		// The controller learns the stored premium flag here; setPremium keeps it in line later.
		CpsController.getInstance().setPremium(isPremium());
		adjustAdapter = new AppAdjustAdapter(this);
		remoteConfig = new RemoteConfig();
		remoteConfig.load();
		// keepSet true leaves an alarm pending from an earlier start alone, so restarting the
		// process does not push the next notification a full interval further out.
		scheduleHintNotification(true);
		scheduleBonusNotification(true);
		// This receiver has no setting, so enabled is always true and it repeats once a day.
		scheduleAlarm(EventGiftReceiver.class, true, AlarmManager.INTERVAL_DAY, true);
		// Registration starts only when GCMRegistrar holds no registration id for this app.
		if (GCMRegistrar.getRegistrationId(this).length() == 0) {
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		}
	}

	/**
	 * Repeats the receiver's broadcast every interval from now on, or cancels it. With keepSet, an
	 * alarm that is already set stays as it is.
	 */
	private void scheduleAlarm(Class<?> receiver, boolean enabled, long interval, boolean keepSet) {
		// The same explicit intent and request code 0 are used for checking, setting and
		// cancelling, so all three refer to one PendingIntent per receiver class.
		Intent intent = new Intent(this, receiver);
		// FLAG_NO_CREATE returns the existing PendingIntent or null without creating one; a
		// non-null result means the alarm was set before and is kept.
		if (keepSet && enabled && PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE) != null) {
			return;
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_UPDATE_CURRENT reuses an existing PendingIntent, so the cancel branch below matches
		// the alarm that was set.
		PendingIntent alarm = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (enabled) {
			// RTC does not wake the device, and the first broadcast comes one interval from now.
			// For example, with a 3-day hint interval it comes 3 × INTERVAL_DAY ms after this
			// call, and the system may shift each repeat.
			alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, alarm);
		} else {
			alarmManager.cancel(alarm);
			// Cancelling the PendingIntent itself makes the FLAG_NO_CREATE check return null
			// afterwards, so a later keepSet call sets the alarm anew.
			alarm.cancel();
		}
	}

	private void scheduleHintNotification(boolean keepSet) {
		// days is multiplied by the long INTERVAL_DAY, so the product is computed in long; with
		// the setting off the alarm is cancelled and the interval goes unused.
		int days = GameStateAdapter.getInstance(this).getNotificationIntervalInDays();
		scheduleAlarm(LetterReceiver.class, isHintNotificationEnabled(), days * AlarmManager.INTERVAL_DAY, keepSet);
	}

	private void scheduleBonusNotification(boolean keepSet) {
		scheduleAlarm(BonusPuzzleReceiver.class, isBonusNotificationEnabled(), AlarmManager.INTERVAL_DAY, keepSet);
	}

	/**
	 * The remote config for the user's language and the level reached.
	 */
	public RemoteConfig.ConfigData getConfig() {
		// The locale is read on each call, not cached here.
		return remoteConfig.getConfig(Locale.getDefault(), GameStateAdapter.getInstance(this).getLevel());
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and a missing active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isPremium() {
		return preferences.getBoolean(KEY_PREMIUM, false);
	}

	public void setPremium(boolean premium) {
		// commit writes synchronously, so the flag is stored before the controller is told.
		preferences.edit().putBoolean(KEY_PREMIUM, premium).commit();
		CpsController.getInstance().setPremium(premium);
	}

	public void setSoundEnabled(boolean enabled) {
		SOUND_ENABLED = enabled;
		preferences.edit().putBoolean(KEY_SOUND, enabled).commit();
	}

	public boolean isHintNotificationEnabled() {
		return preferences.getBoolean(KEY_HINT_NOTIFICATION, true);
	}

	public void setHintNotificationEnabled(boolean enabled) {
		preferences.edit().putBoolean(KEY_HINT_NOTIFICATION, enabled).commit();
		// keepSet false rebuilds or cancels the alarm according to the new value.
		scheduleHintNotification(false);
	}

	public boolean isBonusNotificationEnabled() {
		return preferences.getBoolean(KEY_BONUS_NOTIFICATION, true);
	}

	public void setBonusNotificationEnabled(boolean enabled) {
		preferences.edit().putBoolean(KEY_BONUS_NOTIFICATION, enabled).commit();
		scheduleBonusNotification(false);
	}

	/**
	 * The daily challenge exists for the languages that have a bonus notification text.
	 */
	public boolean isDailyChallengeAvailable() {
		// trim makes a text of only spaces count as missing.
		return getString(R.string.bonusNotification).trim().length() != 0;
	}

	public String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}

	/**
	 * True when the downloaded zip of the pool's photos is in the files directory.
	 */
	public boolean existsPoolPackage(int poolId) {
		// The file name is level, then the pool id, then .zip; for pool 3 that is level3.zip.
		return new File(getFilesDir(), "level" + poolId + ".zip").exists();
	}

	public String getCpsAppId() {
		return getString(R.string.cpsAppId);
	}

	public boolean isSponsorPayEnabled() {
		return Features.getInstance().isAdEnabled();
	}

	public void setSeenSponsorPayInfo(boolean seen) {
		preferences.edit().putBoolean(KEY_SEEN_SPONSORPAY_INFO, seen).commit();
	}

	public void setSponsorPayOffersAvailable(boolean available) {
		sponsorPayOffersAvailable = available;
	}

	public AdjustAdapter getAdjustAdapter() {
		return adjustAdapter;
	}

	public FbEventTracker getFbEventTracker() {
		return FbEventTracker.getInstance(this);
	}

	public SkuRegistry getSkuRegistry() {
		return SkuRegistry.getInstance();
	}

	/**
	 * The price the store last answered for the SKU, or null when none is cached.
	 */
	public String getSkuPrice(String sku) {
		// Each SKU has its own key, skuPrice_ followed by the SKU, for example
		// skuPrice_coins_small.
		return preferences.getString("skuPrice_" + sku, null);
	}

	public void setSkuPrice(String sku, String price) {
		preferences.edit().putString("skuPrice_" + sku, price).commit();
	}
}
