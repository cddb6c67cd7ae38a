/*
 * Each broadcast first clears the current bonus. If the device is online and the notification
 * template is not blank, a background thread fetches the language-specific JSON list of bonus
 * puzzles and picks the one dated today. It downloads that puzzle's four images into the app's
 * files directory as bonus_1.jpg to bonus_4.jpg, stores the puzzle as the bonus and posts a
 * notification. Language, files path and template are read from the context before the thread
 * starts.
 */
package de.raltatia.whatsinthefoto.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Splash;
import de.raltatia.whatsinthefoto.entity.Puzzle;
import de.raltatia.whatsinthefoto.R;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.Charsets;

public class BonusPuzzleReceiver extends BroadcastReceiver {
	private static final int DEFAULT_NOTIFICATION_ID = 2;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// This runs before the online check, so the previous bonus is cleared even when no new one
		// can be fetched.
		GameStateAdapter.getInstance(context).resetBonus();
		if (((WhatsInTheFoto)context.getApplicationContext()).isOnline()) {
			final String language = context.getString(R.string.language);
			final String filesDir = context.getFilesDir().getAbsolutePath();
			final String notificationMessageTemplate = context.getString(R.string.bonusNotification);
	        // A blank template skips the whole download, not just the notification.
	        if (notificationMessageTemplate.trim().length() != 0) {
	        	Thread bonusThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							URL url = new URL("http://puzzles.example/bonuschallenges/bonusChallenges-" + language + ".json");
							HttpURLConnection m_con = (HttpURLConnection) url.openConnection();
			                m_con.setRequestMethod("GET");
			                m_con.connect();
						    // With any other response code, the thread ends with no effect beyond
						    // the reset already done.
						    if (m_con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						    	InputStream is = m_con.getInputStream();
						    	InputStreamReader streamInput = new InputStreamReader(is, Charsets.UTF_8);
						    	Gson gson = new Gson();
					    		Puzzle[] photos = gson.fromJson(new JsonReader(streamInput), Puzzle[].class);
					    		streamInput.close();
					    		// Today is formatted in the device's default time zone and
					    		// compared as plain text with each puzzle's date. The JSON dates
					    		// must therefore use the same year-month-day layout with zero
					    		// padding.
					    		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
					    		for (Puzzle photo : photos) {
					    			// Only the first puzzle dated today is used; the break below
					    			// ends the search.
					    			if (photo.getDate().equals(today)) {
					    				photo.mergeCopyrights();
					    				// The index i runs from 1 to 4, one download per image.
					    				// The same index appears in the remote name and in the
					    				// local file name.
					    				for (int i=1; i < 5; i++) {
					    					url = new URL("http://puzzle-images.example/" + language + "/_" + photo.getId() + "_" + i + ".jpg");
											m_con = (HttpURLConnection) url.openConnection();
							                m_con.setRequestMethod("GET");
							                m_con.connect();
								    	    if (m_con.getResponseCode() != HttpURLConnection.HTTP_OK) {
								    	    	// If any image fails, the puzzle is not stored and
								    	    	// no notification is sent. Images written before the
								    	    	// failure remain on disk.
								    	    	return;
								    	    }
								    	    // try-with-resources closes both the file and the
								    	    // response stream. An existing file with the same name
								    	    // is overwritten.
								    	    try (BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(filesDir + "/" + "bonus_" + i + ".jpg"));
								    	    		InputStream image = m_con.getInputStream()) {
								    	    	byte[] buffer = new byte[1024];
								    	    	int readCount;
								    	    	// Copies in 1024-byte chunks until read returns -1
								    	    	// at the end of the stream.
								    	    	while ((readCount = image.read(buffer)) >= 0) {
								    	    		output.write(buffer, 0, readCount);
								    	    	}
								    	    }
					    				}
					    				
					    				// The puzzle is stored only after all four images have
					    				// been written.
					    				GameStateAdapter.getInstance(context).setBonusPuzzle(photo);
					    				// The template receives the four descriptions as its
					    				// format arguments, in order.
					    				String notificationMessage = String.format(notificationMessageTemplate, photo.getDescription1(), photo.getDescription2(), photo.getDescription3(), photo.getDescription4());
					    				Intent openIntent = new Intent(context, Splash.class);
					    				// CLEAR_TOP reuses a Splash already in the task and closes
					    				// the activities above it.
					    				openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					    				Notification n = new NotificationCompat.Builder(context)
					    					.setContentTitle(context.getString(R.string.appName))
					    					.setContentText(notificationMessage)
					    					.setTicker(notificationMessage)
					    					.setSmallIcon(R.drawable.ic_launcher)
					    					.setAutoCancel(true)
					    					.setContentIntent(PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_ONE_SHOT))
					    					.build();

					    				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					    				// ID 2 keeps this notification separate from ID 1, which
					    				// LetterReceiver and push messages use. A new bonus
					    				// therefore replaces only the previous bonus notification.
					    				nm.notify(DEFAULT_NOTIFICATION_ID, n);
					    				
					    				break;
					    			}
					    		}
						    }
						} catch (IOException e) {
						}							
					}
				});
	        	bonusThread.start();
	        }
		}
	}

}
