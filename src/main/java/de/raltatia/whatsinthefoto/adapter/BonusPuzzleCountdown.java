/*
 * Finds the date of the next bonus puzzle for a language and hands it to a callback from a
 * background thread. The active day is yesterday before 18:00 local time and today from 18:00 on.
 * The downloaded bonus list is sorted by date, and the first entry dated after the active day is
 * reported. Callers get the callback on a worker thread, and may not get it at all.
 */
package de.raltatia.whatsinthefoto.adapter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import de.raltatia.whatsinthefoto.entity.Puzzle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class BonusPuzzleCountdown {

    /**
     * Receives the next bonus date as a yyyy-MM-dd string, or null after an error.
     */
    public interface BonusPuzzleDateConsumer {
        void consume(String date);
    }

    public static void getNextBonusDate(final String language, final BonusPuzzleDateConsumer bonusPuzzleDateConsumer){
        String activeDay;
        // At 17:30 on the 5th the active day is the 4th, so a bonus dated the 5th counts as next.
        // From 18:00 the active day becomes the 5th and the 6th is next.
        if (GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18) {
            activeDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(GregorianCalendar.getInstance().getTimeInMillis() - (24 * 60 * 60 * 1000)));
        } else {
            activeDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        }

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

                        // Dates are yyyy-MM-dd strings, so comparing them as strings matches their
                        // order in time.
                        Arrays.sort(photos, new Comparator<Puzzle>() {
                            @Override
                            public int compare(Puzzle lhs, Puzzle rhs) {
                                return lhs.getDate().compareTo(rhs.getDate());
                            }
                        });

                        for(Puzzle photo : photos){
                            if(photo.getDate().compareTo(activeDay) > 0){
                                // first bonus dated after the active day
                                bonusPuzzleDateConsumer.consume(photo.getDate());
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    bonusPuzzleDateConsumer.consume(null);
                }
            }
        });
        bonusThread.start();
    }

}
