/*
 * Prepares the daily bonus puzzle when a broadcast arrives. It acts only if the device is online,
 * the stored bonus is not from today, today's bonus is not already solved and the player has
 * reached level 10. It then resets the old bonus and, when daily challenges are available,
 * downloads the bonus list on a background thread. For the entry dated today, four images are
 * saved as bonus_1.jpg to bonus_4.jpg in the files directory. Only then is the puzzle stored in
 * GameStateAdapter and a notification that opens Splash posted.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;

import com.seltarex.logging.GLog;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Splash;
import de.raltatia.whatsinthefoto.entity.Puzzle;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BonusPuzzleReceiver extends BroadcastReceiver {

    private static final int DEFAULT_NOTIFICATION_ID = 2;

    @Override
    public void onReceive(final Context context, Intent intent) {
        GLog.d("LocalNotificationTest", "BonusPuzzleReceiver::onReceive");
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        GameStateAdapter gameStateAdapter = GameStateAdapter.getInstance(context);

        Puzzle currentBonus = gameStateAdapter.getBonusPuzzle();
        final WhatsInTheFoto app = ((WhatsInTheFoto) context.getApplicationContext());
        // A stored bonus dated today skips the whole refresh, so later broadcasts on the same day
        // do no network work.
        if (app.isOnline() && (currentBonus == null || !currentBonus.getDate().equals(today))
                && !gameStateAdapter.isBonusFromTodaySolved() && gameStateAdapter.getLevel() >= 10) {
            // resetBonus runs before the availability check and the download, so it takes effect
            // even when no new bonus is fetched.
            gameStateAdapter.resetBonus();
            // Strings and the files path are read from the context here and captured as final
            // locals for the anonymous Runnable.
            final String language = context.getString(R.string.language);
            final String filesDir = context.getFilesDir().getAbsolutePath();
            final String notificationMessageTemplate = context.getString(R.string.bonusNotification);

            if (app.isDailyChallengeAvailable()) {
                Thread bonusThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Make an HTTP Request to download the file.
                            URL url = new URL("https://puzzles.example/bonuschallenges/bonusChallenges-" + language + ".json");
                            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
                            httpUrlConnection.setRequestMethod("GET");
                            httpUrlConnection.connect();

                            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                //parse the bonus list from the response
                                InputStream is = httpUrlConnection.getInputStream();
                                InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                                Gson gson = new Gson();
                                Puzzle[] photos = gson.fromJson(new JsonReader(isr), Puzzle[].class);
                                isr.close();

                                // Only the first entry whose date equals today is used; the return
                                // after notifying ends the search.
                                for (Puzzle photo : photos) {
                                    if (photo.getDate().equals(today)) {
                                        photo.mergeCopyrights();
                                        // Indices 1 to 4 fetch four images. A non-OK response for
                                        // any of them ends the worker before the puzzle is stored,
                                        // leaving files already written in place but no bonus set.
                                        for (int i = 1; i < 5; i++) {
                                            //get images for puzzle
                                            url = new URL("https://images.puzzles.example/" + language + "/_" + photo.getId() + "_" + i + ".jpg");
                                            httpUrlConnection = (HttpURLConnection) url.openConnection();
                                            httpUrlConnection.setRequestMethod("GET");
                                            httpUrlConnection.connect();

                                            if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                                return;
                                            }

                                            // Each image replaces any earlier file with the same
                                            // index. Bytes are copied in 1024-byte chunks until
                                            // read returns -1.
                                            try (BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(filesDir + "/bonus_" + i + ".jpg"));
                                                 InputStream inputStream = httpUrlConnection.getInputStream()) {
                                                byte [] buffer = new byte[1024];
                                                int read;
                                                while ((read = inputStream.read(buffer)) >= 0) {
                                                    outputStream.write(buffer, 0, read);
                                                }
                                            }
                                        }

                                        // The puzzle is stored only after all four image downloads
                                        // have finished.
                                        GameStateAdapter.getInstance(context).setBonusPuzzle(photo);
                                        // The template receives the four descriptions as its
                                        // format arguments, in order.
                                        String notificationMessage = String.format(notificationMessageTemplate, photo.getDescription1(), photo.getDescription2(), photo.getDescription3(), photo.getDescription4());

                                        Intent openIntent = new Intent(context, Splash.class);
                                        // The PendingIntent is one-shot, so it can fire only once.
                                        // Reusing notification id 2 makes a newer bonus
                                        // notification replace the previous one.
                                        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Notification notification = new NotificationCompat.Builder(context)
                                                .setContentTitle(context.getString(R.string.appName))
                                                .setContentText(notificationMessage)
                                                .setTicker(notificationMessage)
                                                .setSmallIcon(R.drawable.ic_stat_notify)
                                                .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                                                .setAutoCancel(true)
                                                .setContentIntent(PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_ONE_SHOT))
                                                .build();

                                        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                        manager.notify(DEFAULT_NOTIFICATION_ID, notification);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                });
                bonusThread.start();
            }
        }
    }
}
