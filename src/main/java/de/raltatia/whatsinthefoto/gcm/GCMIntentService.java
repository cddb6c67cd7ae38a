/*
 * Handles GCM callbacks. A pushed message carries a JSON "payload" extra: its "msg" becomes a
 * notification and a positive "coins" value is credited to the game state. Registration and
 * unregistration IDs are passed to PnsClient, and registration also sends the app's CPS app ID and
 * premium flag. Errors are only logged.
 */
package de.raltatia.whatsinthefoto.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.seltarex.pns.PnsClient;
import com.google.android.gcm.GCMBaseIntentService;

import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Splash;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService
{
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService() {
		// The sender ID is handed to the base service, which uses it when registering with GCM.
		super(SENDER_ID);
	}

	@Override
	protected void onError(Context context, String gcmErrorString) {
		Log.e("GCMBaseIntentService", "error " + gcmErrorString);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String gcmPayloadString = intent.getStringExtra("payload");
		JSONObject jsonGcmPayload = null;
		try {
			jsonGcmPayload = new JSONObject(gcmPayloadString);
		} catch (JSONException e) {
			Log.w("GCMBaseIntentService", "json error ", e);
			// If the payload cannot be parsed, handling ends here, so no notification is shown and
			// no coins are credited.
			return;
		}

		String title = context.getString(R.string.appName);
		// optString gives an empty string when "msg" is absent, so the check below skips the
		// notification in that case.
		String message = jsonGcmPayload.optString("msg");
		if (!"".equals(message)) {
			createNotification(context, title, message);
		}

		// optInt gives 0 for a missing or non-numeric value, and only positive amounts are
		// credited. For example, "coins": 5 adds five, while -3 is ignored.
		int coins = jsonGcmPayload.optInt("coins");
		if (coins > 0) {
			GameStateAdapter.getInstance(context).addCoins(coins);
		}
	}

	private void createNotification(Context context, String contentTitle, String contentText) {
		Intent notificationIntent = new Intent(this, Splash.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_push)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(contentIntent)
				.setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the fixed ID 1, each new push message replaces the previous one instead of
		// stacking. LetterReceiver posts under the same ID, so the two replace each other.
		notificationManager.notify(1, builder.build());
	}

	@Override
	protected void onRegistered(Context context, String gcmRegistrationId) {
		WhatsInTheFoto app = (WhatsInTheFoto) context.getApplicationContext();
		new PnsClient(context).register(gcmRegistrationId, app.getCpsAppId(), app.isPremium());
	}

	@Override
	protected void onUnregistered(Context context, String gcmRegistrationId) {
		new PnsClient(context).unregister(gcmRegistrationId);
	}
}
