/*
 * Drives the app's remote content paths against bodies that ContentHosts serves per host and path.
 * These are the layered ad config, the daily bonus fetched by BonusPuzzleReceiver and dated by
 * BonusPuzzleCountdown, and level package downloads through DownloadProgressDialog. Each test gets
 * a fresh ContentHosts, the Main screen and the shared GameStateAdapter in setUp; tearDown stops
 * the hosts and closes any socket that stallPackages opened. Background work is awaited with
 * latches, AsyncTask.SERIAL_EXECUTOR and the Screens helpers. The stalled-download tests replace
 * the hosts with a raw socket that holds back most of each package until a latch is released.
 */
package de.raltatia.whatsinthefoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import de.raltatia.whatsinthefoto.activity.Main;
import de.raltatia.whatsinthefoto.activity.Quiz;
import de.raltatia.whatsinthefoto.activity.Screens;
import de.raltatia.whatsinthefoto.adapter.BonusPuzzleCountdown;
import de.raltatia.whatsinthefoto.adapter.BonusPuzzleReceiver;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.dialog.DownloadProgressDialog;
import de.raltatia.whatsinthefoto.entity.Puzzle;

/**
 * Remote config, the daily bonus, its countdown and the level packages, served by the stand-in
 * content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class RemoteContentTest {

    /**
     * Path of the Russian bonus list on puzzles.example; the class runs with the ru qualifier, so
     * the bonus tests serve the list under this path.
     */
    private static final String BONUS_LIST = "bonuschallenges/bonusChallenges-ru.json";

    private ContentHosts hosts;
    private Main main;
    private GameStateAdapter game;
    /**
     * Raw HTTP socket opened only by stallPackages and null otherwise, which is why tearDown
     * checks it before closing.
     */
    private ServerSocket stalling;

    @Before
    public void setUp() throws Exception {
        hosts = new ContentHosts();
        main = Screens.main();
        game = GameStateAdapter.getInstance(main);
    }

    @After
    public void tearDown() throws IOException {
        hosts.stop();
        if (stalling != null) {
            stalling.close();
        }
    }

    /**
     * Local date offset days from now in yyyy-MM-dd, the format of the bonus JSON dates and of
     * getBonusPuzzle().getDate(); day(-1) is yesterday, day(0) today.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private static String bonus(int id, String date, String solution) {
        return "{\"id\":" + id + ",\"poolId\":0,\"copyright1\":\"a\",\"copyright2\":\"b\",\"copyright3\":\"c\","
                + "\"copyright4\":\"d\",\"description1\":\"птица\",\"description2\":\"ночь\",\"description3\":\"лес\","
                + "\"description4\":\"сова\",\"solution\":\"" + solution + "\",\"date\":\"" + date + "\"}";
    }

    /** Runs what the remote config has started in the background, then its result. */
    private static void finishBackgroundTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Then idles so the results those tasks post back to the main thread are delivered before
        // the caller asserts.
        Screens.idle(10);
    }

    @Test
    public void configLayersGlobalThenLanguageThenLevelAndKeepsDefaultsWhenTheFetchFails() throws Exception {
        RemoteConfig config = new RemoteConfig();
        config.load();
        finishBackgroundTasks();
        // Nothing is served yet, so the fetch fails and getConfig falls back to the built-in
        // values checked below.
        assertFalse(config.isLoaded());
        RemoteConfig.ConfigData defaults = config.getConfig(new Locale("ru"), 5);
        assertEquals(3, (int) defaults.getAdInterstitialInterval());
        assertEquals(15, (int) defaults.getPremiumInterstitialPercent());
        assertEquals(6, (int) defaults.getMinLevelForInterstitial());

        // Layers are global values, a global levelProgress, and a ru block with its own premium
        // percent and levelProgress. For ru at level 1 the interval stays the global 4, not the
        // global level-1 value 9, so a locale's levelProgress replaces the global one. Its key 3
        // gives 2 at level 7.
        hosts.put("config.example", "data/configAndroid.json", "{\"adInterstitialInterval\":4,\"premiumInterstitialPercent\":10,"
                + "\"levelProgress\":{\"1\":{\"adInterstitialInterval\":9}},"
                + "\"locales\":{\"ru\":{\"premiumInterstitialPercent\":20,\"levelProgress\":{\"3\":{\"adInterstitialInterval\":2}}}}}");
        config.load();
        finishBackgroundTasks();
        assertTrue(config.isLoaded());
        RemoteConfig.ConfigData ru1 = config.getConfig(new Locale("ru"), 1);
        assertEquals(4, (int) ru1.getAdInterstitialInterval());
        assertEquals(20, (int) ru1.getPremiumInterstitialPercent());
        assertEquals(1, (int) ru1.getAdInterstitialSessionLevelOffset());
        assertEquals(2, (int) config.getConfig(new Locale("ru"), 7).getAdInterstitialInterval());
        // A locale without a block uses the global levelProgress: de at level 1 gets interval 9
        // and the global premium percent 10.
        RemoteConfig.ConfigData de1 = config.getConfig(new Locale("de"), 1);
        assertEquals(9, (int) de1.getAdInterstitialInterval());
        assertEquals(10, (int) de1.getPremiumInterstitialPercent());

        // A malformed body must leave the last loaded values in place: ru still reads 20, not the
        // default 15.
        hosts.put("config.example", "data/configAndroid.json", "{ not json");
        config.load();
        finishBackgroundTasks();
        assertEquals(20, (int) config.getConfig(new Locale("ru"), 1).getPremiumInterstitialPercent());
    }

    @Test
    public void bonusIsFetchedFromLevelTenUntilTodaysIsSolved() throws Exception {
        // The list holds yesterday's and today's entries; only today's entry 101 gets its four
        // images, each 4 bytes long.
        hosts.put("puzzles.example", BONUS_LIST, "[" + bonus(100, day(-1), "ЕЖ") + "," + bonus(101, day(0), "СОВА") + "]");
        for (int i = 1; i <= 4; i++) {
            hosts.put("images.puzzles.example", "ru/_101_" + i + ".jpg", new byte[] {1, 2, 3, (byte) i});
        }
        Puzzle yesterday = new Puzzle();
        yesterday.setId(100);
        yesterday.setCopyright1("a");
        yesterday.setCopyright2("b");
        yesterday.setCopyright3("c");
        yesterday.setCopyright4("d");
        yesterday.mergeCopyrights();
        yesterday.setSolution("ЕЖ");
        yesterday.setDate(day(-1));
        // Starts from yesterday's bonus so that a fetch shows up as a change of id.
        game.setBonusPuzzle(yesterday);

        // Eight solves take the player from level 1 to 9, one short of level 10, where fetching
        // starts.
        game.markNextNPhotosAsSolved(8);
        new BonusPuzzleReceiver().onReceive(main, new Intent());
        assertEquals(9, game.getLevel());
        assertEquals(100, game.getBonusPuzzle().getId());

        game.markNextNPhotosAsSolved(1);
        new BonusPuzzleReceiver().onReceive(main, new Intent());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for notification id 2, which follows this fetch, before checking the stored bonus.
        Screens.await(() -> shadowOf(nm).getNotification(2) != null);
        assertEquals(101, game.getBonusPuzzle().getId());
        assertEquals(day(0), game.getBonusPuzzle().getDate());
        // The fourth image is saved as bonus_4.jpg with its 4 served bytes.
        assertEquals(4, new File(main.getFilesDir(), "bonus_4.jpg").length());

        // A fresh Main shows the bonus entry; solving the bonus through it marks today's as
        // solved.
        main = Screens.start(Main.class, new Intent(main, Main.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ritvBonus).getVisibility());
        main.findViewById(R.id.ritvBonus).performClick();
        Screens.solve(Screens.start(Quiz.class, Screens.awaitNextActivity(main)));
        assertTrue(game.isBonusFromTodaySolved());

        // Once today's bonus is solved the receiver fetches nothing, so the stale puzzle 100
        // stays.
        game.setBonusPuzzle(yesterday);
        new BonusPuzzleReceiver().onReceive(main, new Intent());
        assertEquals(100, game.getBonusPuzzle().getId());
    }

    @Test
    public void nextBonusDateIsTheFirstAfterTheActiveDay() throws Exception {
        // Entries are out of date order, so the answer must come from comparing dates, not list
        // position; ids 0 to 3 run from yesterday to the day after tomorrow.
        hosts.put("puzzles.example", BONUS_LIST, "[" + bonus(3, day(2), "ЛИСА") + "," + bonus(1, day(0), "СОВА") + ","
                + bonus(2, day(1), "ВОЛК") + "," + bonus(0, day(-1), "ЕЖ") + "]");
        AtomicReference<String> next = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        BonusPuzzleCountdown.getNextBonusDate("ru", date -> {
            next.set(date);
            answered.countDown();
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        // before 18:00 yesterday is still the active day
        boolean evening = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18;
        // Hence the expected answer is today before 18:00 and tomorrow from 18:00 on.
        assertEquals(evening ? day(1) : day(0), next.get());

        // A truncated list cannot be parsed; the callback must still fire, with null.
        hosts.put("puzzles.example", BONUS_LIST, "[{\"date\":");
        CountDownLatch failed = new CountDownLatch(1);
        // Preset to a non-null value so that the null check proves the callback wrote it.
        next.set("unset");
        BonusPuzzleCountdown.getNextBonusDate("ru", date -> {
            next.set(date);
            failed.countDown();
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertNull(next.get());
    }

    /**
     * Configures the dialog for pool 1 with approximate size 2 and 50 more images, shows it under
     * the tag download that the recreation test looks up, and taps Download.
     */
    private DownloadProgressDialog showDownload(Quiz quiz) {
        DownloadProgressDialog dialog = new DownloadProgressDialog();
        dialog.setCancelable(false);
        dialog.setApproximatingSize(2);
        dialog.setAdditionalImages(50);
        dialog.setCurrentPoolId(1);
        dialog.show(quiz.getSupportFragmentManager(), "download");
        Screens.idle(10);
        dialog.getView().findViewById(R.id.btnDownload).performClick();
        return dialog;
    }

    /**
     * A zip with one 4000-byte entry named _<poolId>_1.jpg, enough to count as that pool's
     * package.
     */
    private static byte[] zip(int poolId) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("_" + poolId + "_1.jpg"));
            zip.write(new byte[4000]);
        }
        return bytes.toByteArray();
    }

    /**
     * Waits for the alert the download shows when it ends, whether it succeeded or failed.
     */
    private AlertDialog awaitResult() throws Exception {
        Screens.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void levelPackagesDownloadWithProgressAndCompletion() throws Exception {
        // Packages for levels 1 and 2; a download starting from pool 1 fetches both, as the checks
        // below show.
        hosts.put("downloads.example", "itemdownload/ru/level1.zip", zip(1));
        hosts.put("downloads.example", "itemdownload/ru/level2.zip", zip(2));
        Quiz quiz = Screens.start(Quiz.class, Screens.playFrom(main));
        DownloadProgressDialog dialog = showDownload(quiz);

        AlertDialog result = awaitResult();
        assertEquals(quiz.getString(R.string.filesComplete), shadowOf(result).getMessage().toString());
        assertEquals(100, ((ProgressBar) dialog.getView().findViewById(R.id.pbDownload)).getProgress());
        // the last progress shown came while the second package loaded or after it
        String info = ((TextView) dialog.getView().findViewById(R.id.tvInfo)).getText().toString();
        assertTrue(info, info.equals(quiz.getString(R.string.downloadProgressInfo, 25, 25))
                || info.equals(quiz.getString(R.string.downloadProgressInfo, 50, 0)));
        assertTrue(WhatsInTheFoto.getInstance().existsPoolPackage(1));
        assertTrue(WhatsInTheFoto.getInstance().existsPoolPackage(2));

        // Confirming the completion alert leaves the quiz for Main.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Main.class.getName(), Screens.awaitNextActivity(quiz).getComponent().getClassName());
    }

    @Test
    public void failingDownloadSaysSoAndKeepsNoPackage() throws Exception {
        // Nothing is served under itemdownload, so the first package request fails.
        Quiz quiz = Screens.start(Quiz.class, Screens.playFrom(main));
        showDownload(quiz);
        AlertDialog result = awaitResult();
        assertEquals(quiz.getString(R.string.downloadFailed), shadowOf(result).getMessage().toString());
        assertFalse(WhatsInTheFoto.getInstance().existsPoolPackage(1));
    }

    /**
     * In place of the content server: each request gets a 4000-byte package whose first 1000 bytes
     * come at once and the rest once released (at most 5 s later). Returns the count of requests.
     */
    private AtomicInteger stallPackages(CountDownLatch release) throws Exception {
        // The hosts stop first, so this socket on loopback port 80 receives the app's requests in
        // their place.
        hosts.stop();
        stalling = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        AtomicInteger requests = new AtomicInteger();
        // Accept loop with one thread per connection; closing stalling in tearDown makes accept
        // throw and ends the loop.
        new Thread(() -> {
            while (true) {
                Socket socket;
                try {
                    socket = stalling.accept();
                } catch (IOException closed) {
                    return;
                }
                // Counted on accept, before any byte is read, so a test sees a request as soon as
                // it connects.
                requests.incrementAndGet();
                new Thread(() -> {
                    try (Socket client = socket) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        // Skips the request line and headers up to the blank line that ends them;
                        // any body is never read.
                        while (!request.readLine().isEmpty()) {
                            // headers
                        }
                        OutputStream out = client.getOutputStream();
                        // Content-Length 4000 announces the whole package, so the client keeps
                        // waiting after the first 1000 bytes.
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 4000\r\n\r\n".getBytes("US-ASCII"));
                        out.write(new byte[1000]);
                        out.flush();
                        // Returns on release or after 5 s, whichever comes first; the result is
                        // ignored, so the rest is sent unless the client has gone.
                        release.await(5, TimeUnit.SECONDS);
                        out.write(new byte[3000]);
                    } catch (Exception gone) {
                        // the app closed the connection
                    }
                }).start();
            }
        }).start();
        return requests;
    }

    @Test
    public void laterStopsAStalledDownloadAtOnceAndASecondTapStartsNoOther() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger requests = stallPackages(release);
        Quiz quiz = Screens.start(Quiz.class, Screens.playFrom(main));
        DownloadProgressDialog dialog = showDownload(quiz);
        // A second tap on Download while the first request is stalled; the request count below
        // must stay 1.
        dialog.getView().findViewById(R.id.btnDownload).performClick();
        Screens.await(() -> requests.get() > 0);

        // Later is timed around the click itself: it must return in under 2 s though the stalled
        // request is still open.
        long start = System.nanoTime();
        dialog.getView().findViewById(R.id.btnLater).performClick();
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(2));
        // Released only after Later, so a download that kept running could still finish and leave
        // a package behind.
        release.countDown();
        assertEquals(Main.class.getName(), Screens.awaitNextActivity(quiz).getComponent().getClassName());
        assertEquals(1, requests.get());
        assertFalse(WhatsInTheFoto.getInstance().existsPoolPackage(1));
    }

    @Test
    public void recreatedDownloadKeepsItsPackagesAndStopsTheFirstOne() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger requests = stallPackages(release);
        // Built through a controller so that the same Quiz can be recreated mid-download.
        ActivityController<Quiz> controller = Robolectric.buildActivity(Quiz.class, Screens.playFrom(main)).setup();
        ProgressBar first = (ProgressBar) showDownload(controller.get()).getView().findViewById(R.id.pbDownload);
        // Progress above 0 means the first 1000 bytes arrived and the rest is held back.
        Screens.await(() -> first.getProgress() > 0);

        Quiz quiz = controller.recreate().get();
        DownloadProgressDialog dialog = (DownloadProgressDialog) quiz.getSupportFragmentManager().findFragmentByTag("download");
        // The recreated dialog, found by its tag, still shows the 50 images and size 2 it was
        // given before.
        assertEquals(quiz.getString(R.string.downloadInfo, 50, 2),
                ((TextView) dialog.getView().findViewById(R.id.tvInfo)).getText().toString());

        release.countDown();
        // After release, the first download must not end with pool 1's package stored.
        Screens.await(() -> !WhatsInTheFoto.getInstance().existsPoolPackage(1));
        // A short wait and idle give a late completion time to surface as an alert; none may
        // appear, and no second request may be made.
        Thread.sleep(100);
        Screens.idle(10);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, requests.get());
    }
}
