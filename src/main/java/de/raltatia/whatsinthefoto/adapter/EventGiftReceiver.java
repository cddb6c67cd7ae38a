/*
 * Grants event gifts on set days. On each broadcast it reads eventNotifications.json from the
 * assets. For every entry dated today it adds that entry's coins through GameStateAdapter and
 * posts a notification that opens Splash. A missing or malformed asset leaves the array null, so
 * no gift is granted.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.Splash;
import de.raltatia.whatsinthefoto.entity.EventNotification;

import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventGiftReceiver extends BroadcastReceiver {

    private static final int DEFAULT_NOTIFICATION_ID = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        EventNotification[] eventNotifications = null;
        // Parse errors and a missing asset are swallowed here, and the null check below then skips
        // granting.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("eventNotifications.json"))) {
            Gson gson = new Gson();
            eventNotifications = gson.fromJson(reader, EventNotification[].class);
        } catch (JsonSyntaxException | JsonIOException | IOException ignored) {
        }

        if (eventNotifications != null) {
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            for (EventNotification notification : eventNotifications) {
                // Dates match as exact yyyy-MM-dd strings. Several entries on one day each add
                // their coins, but they share notification id 3, so only the last one stays
                // visible.
                if (notification.getDate().equals(today)) {
                    // The text is a format string that takes the coin count as its first argument;
                    // a template containing %d with 50 coins shows 50.
                    String notificationMessage = String.format(notification.getText(), notification.getCoins());

                    Intent openIntent = new Intent(context, Splash.class);
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Notification n = new NotificationCompat.Builder(context)
                            .setContentTitle(context.getString(R.string.appName))
                            .setContentText(notificationMessage)
                            .setTicker(notificationMessage)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setAutoCancel(true)
                            .setContentIntent(PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_ONE_SHOT))
                            .build();

                    // Credits the coins before the notification is posted, so the grant does not
                    // depend on the player tapping it.
                    GameStateAdapter.getInstance(context).addCoins(notification.getCoins());

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(DEFAULT_NOTIFICATION_ID, n);
                }
            }
        }
    }
}
