/*
 * Each broadcast posts a hint notification that reveals one letter of the current puzzle's
 * solution at a rotating position, with underscores for the letters before it. The position is
 * then advanced for the next broadcast. Nothing happens when there is no current puzzle or the
 * prefix string is blank.
 */
package de.raltatia.whatsinthefoto.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.activity.Splash;
import de.raltatia.whatsinthefoto.entity.Puzzle;
import de.raltatia.whatsinthefoto.R;

public class LetterReceiver extends BroadcastReceiver {
	private static final int DEFAULT_NOTIFICATION_ID = 1;
	private NotificationManager notman;

	@Override
	public void onReceive(Context context, Intent intent) {
		notman = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		GameStateAdapter gameStateAdapter = GameStateAdapter.getInstance(context);
		Puzzle p = gameStateAdapter.getPhoto();
		if (p == null) return;
		int nNotiCurrent = gameStateAdapter.getCountNotificationsCurrentWord();
		// A stored position outside the solution restarts at 0, for example one left over from a
		// longer previous word.
		if (nNotiCurrent < 0 || nNotiCurrent >= p.getSolution().length())
			nNotiCurrent = 0;
		// The capacity fits n pairs of underscore and space plus the letter. For example, position
		// 2 of "PARIS" gives "_ _ R".
		StringBuilder hint = new StringBuilder(nNotiCurrent*2 + 1);
		for (int i=0; i < nNotiCurrent; i++) {
			hint.append("_ ");
		}
		hint.append(p.getSolution().charAt(nNotiCurrent));
        String notificationMessagePrefix = context.getString(R.string.notificationMessagePrefix);
        if (notificationMessagePrefix.trim().length() != 0) {
            // The hint fills the format slot of the same prefix resource checked above.
            String notificationMessage = context.getString(R.string.notificationMessagePrefix, hint);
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

    		// The counters change only when a notification is actually built.
    		gameStateAdapter.incrementCountProducedNotifications();
    		// The position wraps around: after the last letter of a 5-letter word, 4 becomes 0.
    		nNotiCurrent = (nNotiCurrent+1) % p.getSolution().length();
    		gameStateAdapter.setCountNotificationsCurrentWord(nNotiCurrent);
    		notman.notify(DEFAULT_NOTIFICATION_ID, n);
        }
	}

}
