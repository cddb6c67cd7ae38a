/*
 * Holds ad-interstitial settings that start from built-in defaults and can be replaced by a JSON
 * document fetched over HTTP. load starts an AsyncTask; its body is parsed with Gson once the task
 * finishes, and a successful parse swaps in the new config and sets isLoaded, while a failed fetch
 * or parse keeps the previous one. getConfig copies the top-level values, overlays the entry for
 * the locale's language, then overlays the levelProgress entry with the highest start level not
 * above the given level.
 */
package de.raltatia.whatsinthefoto;

import android.os.AsyncTask;

import com.seltarex.logging.GLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RemoteConfig {

	private static final String URL = "http://config.example/data/configAndroid.json";

	private static final String TAG = "RemoteConfig";

	private boolean isLoaded;

	private Config config = new Config();

	public RemoteConfig() {
		// Defaults are filled here so getConfig returns usable values before, or without, a
		// successful load.
		ensureValues(config);
		isLoaded = false;
	}

	/**
	 * Each call starts a new request; nothing stops several from running at once, and the last one
	 * to finish wins.
	 */
	public void load() {
		new RemoteGetter(new RemoteGetter.Callback() {
			@Override
			public void onLoaded(String json) {
				parseConfig(json);
			}
		}, URI.create(URL)).execute();
	}

	private void parseConfig(String json) {
		// A null body means RemoteGetter got a non-200 status or an exception.
		if (json == null) {
			return;
		}
		Config config;
		try {
			config = new Gson().fromJson(json, Config.class);
			// Gson yields null for an empty body, which is treated like a failed fetch.
			if (config == null) {
				return;
			}
			// Only top-level values get defaults; locale and level entries keep their nulls, which
			// the override methods read as no override.
			ensureValues(config);
		} catch (JsonSyntaxException e) {
			GLog.e(TAG, "parse error in remote exception", e);
			return;
		}
		// The swap happens under the same lock that getConfig holds while reading the locale and
		// level maps.
		synchronized (this) {
			if (config != null) {
				this.config = config;
				isLoaded = true;
			}
		}
	}

	public ConfigData getConfig(Locale locale, int level) {
		String userLanguage = locale.getLanguage();
		// The result is a new object, so overrides never change the stored config, but its
		// levelProgress map is the same instance as the stored one.
		LevelConfigData result = LevelConfigData.createFrom(config);
		synchronized (this) {
			// The key is the language code from Locale.getLanguage, for example "de"; a match
			// replaces levelProgress when non-null and overrides each non-null value.
			if (config.locales != null && config.locales.containsKey(userLanguage)) {
				LevelConfigData localeConfig = config.locales.get(userLanguage);
				overrideLevelConfigData(result, localeConfig);
			}
			// This runs after the locale overlay, so a locale's own levelProgress table is the one
			// consulted.
			ConfigData levelDependentConfig = getLevelDependentConfigData(result.getLevelProgress(), level);
			if (levelDependentConfig != null) {
				overrideConfigData(result, levelDependentConfig);
			}
			return result;
		}
	}

	private ConfigData getLevelDependentConfigData(HashMap<Integer, ConfigData> levelProgress, int level) {
		int maxPossibleStartLevel = 0;
		if (levelProgress == null) {
			return null;
		}

		// Example: keys {1, 10, 20} with level 15 pick 10; with level 0, or all keys above the
		// level, the maximum stays 0 and only an entry keyed 0 can be returned.
		for (int startLevel : levelProgress.keySet()) {
			if (startLevel > maxPossibleStartLevel && startLevel <= level) {
				maxPossibleStartLevel = startLevel;
			}
		}
		return levelProgress.containsKey(maxPossibleStartLevel) ? levelProgress.get(maxPossibleStartLevel) : null;
	}

	/**
	 * Only non-null values in the special data override; a null keeps the result's current value.
	 */
	private void overrideConfigData(ConfigData resultConfig, ConfigData specialConfig) {
		if (specialConfig.getAdInterstitialInterval() != null) {
			resultConfig.setAdInterstitialInterval(specialConfig.getAdInterstitialInterval());
		}
		if (specialConfig.getPremiumInterstitialPercent() != null) {
			resultConfig.setPremiumInterstitialPercent(specialConfig.getPremiumInterstitialPercent());
		}
		if (specialConfig.getAdInterstitialSessionLevelOffset() != null) {
			resultConfig.setAdInterstitialSessionLevelOffset(specialConfig.getAdInterstitialSessionLevelOffset());
		}
		if (specialConfig.getMinLevelForInterstitial() != null) {
			resultConfig.setMinLevelForInterstitial(specialConfig.getMinLevelForInterstitial());
		}
	}

	private void overrideLevelConfigData(LevelConfigData resultConfig, LevelConfigData specialConfig) {
		if (specialConfig.getLevelProgress() != null) {
			resultConfig.setLevelProgress(specialConfig.getLevelProgress());
		}
		overrideConfigData(resultConfig, specialConfig);
	}

	private void ensureValues(Config config) {
		if (config.getAdInterstitialInterval() == null) {
			config.setAdInterstitialInterval(3);
		}
		if (config.getPremiumInterstitialPercent() == null) {
			config.setPremiumInterstitialPercent(15);
		}
		if (config.getAdInterstitialSessionLevelOffset() == null) {
			config.setAdInterstitialSessionLevelOffset(1);
		}
		if (config.getMinLevelForInterstitial() == null) {
			config.setMinLevelForInterstitial(6);
		}
	}

	/**
	 * Stays false until a parse succeeds, even after load has been called.
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	private static class RemoteGetter extends AsyncTask<Void, Void, String> {
		public interface Callback {
			void onLoaded(String json);
		}

		private URI uri;
		private Callback callback;

		public RemoteGetter(Callback callback, URI uri) {
			this.uri = uri;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uri);
			HttpParams httpParams = httpClient.getParams();
			// Connecting and reading each time out after 5000 ms, ending the task with a null
			// result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				StatusLine statusLine = httpResponse.getStatusLine();
				if (statusLine != null && statusLine.getStatusCode() == HttpStatus.SC_OK) {
					BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
					StringBuilder sb = new StringBuilder();
					String line;
					// readLine drops line breaks, so lines are joined without separators.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					response = sb.toString();
				} else {
					GLog.e(TAG, "could not load remote config: " + statusLine);
				}
			} catch (Exception e) {
				GLog.e(TAG, "could not load remote config", e);
			}
			// Runs after both a successful read and a caught failure.
			httpClient.getConnectionManager().shutdown();
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread with the body or null.
			callback.onLoaded(result);
		}
	}

	/**
	 * The top-level JSON object; locales maps a language code to a set of overrides.
	 */
	public static class Config extends LevelConfigData {

		private HashMap<String, LevelConfigData> locales;

		public HashMap<String, LevelConfigData> getLocales() {
			return locales;
		}
	}

	public static class LevelConfigData extends ConfigData {

		public static LevelConfigData createFrom(LevelConfigData levelConfigData) {
			LevelConfigData result = new LevelConfigData();
			result.setAdInterstitialInterval(levelConfigData.getAdInterstitialInterval());
			result.setPremiumInterstitialPercent(levelConfigData.getPremiumInterstitialPercent());
			result.setAdInterstitialSessionLevelOffset(levelConfigData.getAdInterstitialSessionLevelOffset());
			result.setMinLevelForInterstitial(levelConfigData.getMinLevelForInterstitial());

			result.levelProgress = levelConfigData.levelProgress;
			return result;
		}

		/**
		 * Keys are start levels; each value applies from that level until the next larger key.
		 */
		private HashMap<Integer, ConfigData> levelProgress;

		public HashMap<Integer, ConfigData> getLevelProgress() {
			return levelProgress;
		}

		public void setLevelProgress(HashMap<Integer, ConfigData> levelProgress) {
			this.levelProgress = levelProgress;
		}

	}

	public static class ConfigData {

		private Integer adInterstitialInterval = null;
		private Integer premiumInterstitialPercent = null;
		private Integer adInterstitialSessionLevelOffset = null;
		private Integer minLevelForInterstitial = null;

		public Integer getAdInterstitialInterval() {
			return adInterstitialInterval;
		}

		/**
		 * Unboxes the interval; results of getConfig always carry one, since defaults fill the top
		 * level and overrides skip nulls.
		 */
		public boolean isAdInterstitialEnabled() {
			return this.adInterstitialInterval > 0;
		}


		public Integer getPremiumInterstitialPercent() {
			return premiumInterstitialPercent;
		}

		public void setPremiumInterstitialPercent(Integer premiumInterstitialPercent) {
			this.premiumInterstitialPercent = premiumInterstitialPercent;
		}

		public void setAdInterstitialInterval(Integer adInterstitialInterval) {
			this.adInterstitialInterval = adInterstitialInterval;
		}

		public Integer getAdInterstitialSessionLevelOffset() {
			return adInterstitialSessionLevelOffset;
		}

		public void setAdInterstitialSessionLevelOffset(Integer adInterstitialSessionLevelOffset) {
			this.adInterstitialSessionLevelOffset = adInterstitialSessionLevelOffset;
		}

		public Integer getMinLevelForInterstitial() {
			return minLevelForInterstitial;
		}

		public void setMinLevelForInterstitial(Integer minLevelForInterstitial) {
			this.minLevelForInterstitial = minLevelForInterstitial;
		}
	}
}
