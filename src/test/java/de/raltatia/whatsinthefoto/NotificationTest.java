/*
 * Tests the app's notifications under Robolectric, each test starting from the Main screen that
 * setUp opens and from the app's singletons. Alarms are found through the shadow AlarmManager by
 * the receiver class their pending intent targets. Notifications are read by id, 1 for hints and
 * pushes and 3 for event gifts, and played sounds through the SoundAdapter's pool. Receivers and
 * the GCM service are invoked directly with built intents, and coin effects are checked against
 * the starting balance of 400.
 */
package de.raltatia.whatsinthefoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import de.raltatia.whatsinthefoto.activity.Main;
import de.raltatia.whatsinthefoto.activity.Screens;
import de.raltatia.whatsinthefoto.activity.Settings;
import de.raltatia.whatsinthefoto.adapter.BonusPuzzleReceiver;
import de.raltatia.whatsinthefoto.adapter.EventGiftReceiver;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.adapter.InstallReferrerReceiver;
import de.raltatia.whatsinthefoto.adapter.SoundAdapter;
import de.raltatia.whatsinthefoto.gcm.GCMBroadcastReceiver;
import de.raltatia.whatsinthefoto.gcm.GCMIntentService;
import de.raltatia.whatsinthefoto.manager.LetterReceiver;

/**
 * Settings and their alarms, the hint, event gift and push notifications, the install referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Main main;
    private WhatsInTheFoto app;
    private GameStateAdapter game;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        main = Screens.main();
        app = WhatsInTheFoto.getInstance();
        game = GameStateAdapter.getInstance(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** When the receiver's alarm goes off first, or -1 when it is not set. */
    private long alarmAt(Class<?> receiver) {
        // Returns the first scheduled alarm whose saved intent names the receiver class.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm.getTriggerAtMs();
            }
        }
        // -1 means not set; the set alarms here are asserted to be positive.
        return -1;
    }

    private boolean scheduled(Class<?> receiver) {
        return alarmAt(receiver) >= 0;
    }

    private String text(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Null when no notification with that id was posted, so tests can assert that nothing was
        // shown.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private ShadowSoundPool sounds() throws Exception {
        // The private soundPool field is read by reflection, so renaming it in SoundAdapter breaks
        // this helper.
        Field pool = SoundAdapter.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(SoundAdapter.getInstance(app)));
    }

    @Test
    public void eachSettingIsKeptAndSchedulesOrCancelsItsAlarmAndAStartKeepsSetAlarms() throws Exception {
        // App start schedules all three alarms; their times are kept to compare after a restart.
        long hintAt = alarmAt(LetterReceiver.class);
        long bonusAt = alarmAt(BonusPuzzleReceiver.class);
        long giftAt = alarmAt(EventGiftReceiver.class);
        assertTrue(hintAt > 0 && bonusAt > 0 && giftAt > 0);
        // A minute later a second onCreate must keep the same trigger times instead of scheduling
        // from the new time.
        Screens.idle(60000);
        app.onCreate();
        assertEquals(hintAt, alarmAt(LetterReceiver.class));
        assertEquals(bonusAt, alarmAt(BonusPuzzleReceiver.class));
        assertEquals(giftAt, alarmAt(EventGiftReceiver.class));

        main.findViewById(R.id.ritvSettings).performClick();
        Settings settings = Screens.start(Settings.class, Screens.awaitNextActivity(main));
        assertTrue(((TextView) settings.findViewById(R.id.tvVersion)).getText().toString().endsWith(BuildConfig.VERSION_NAME));
        CheckBox hint = (CheckBox) settings.findViewById(R.id.cbHintNotification);
        CheckBox bonus = (CheckBox) settings.findViewById(R.id.cbBonusNotification);
        CheckBox sound = (CheckBox) settings.findViewById(R.id.cbSound);

        hint.performClick();
        assertFalse(app.isHintNotificationEnabled());
        assertFalse(scheduled(LetterReceiver.class));
        bonus.performClick();
        assertFalse(app.isBonusNotificationEnabled());
        assertFalse(scheduled(BonusPuzzleReceiver.class));
        // Turning off hint and bonus leaves the event gift alarm, which has no setting here.
        assertTrue(scheduled(EventGiftReceiver.class));
        sound.performClick();
        assertFalse(WhatsInTheFoto.SOUND_ENABLED);
        // Cleared before the toggles, so only clicks made with sound off are checked.
        sounds().clearPlayed();
        hint.performClick();
        hint.performClick();
        assertFalse(sounds().wasResourcePlayed(R.raw.click));

        // A new Settings screen must show the stored choices, all off.
        settings = Screens.start(Settings.class, new Intent(main, Settings.class));
        assertFalse(((CheckBox) settings.findViewById(R.id.cbHintNotification)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbBonusNotification)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbSound)).isChecked());

        ((CheckBox) settings.findViewById(R.id.cbHintNotification)).performClick();
        ((CheckBox) settings.findViewById(R.id.cbBonusNotification)).performClick();
        ((CheckBox) settings.findViewById(R.id.cbSound)).performClick();
        assertTrue(app.isHintNotificationEnabled() && scheduled(LetterReceiver.class));
        assertTrue(app.isBonusNotificationEnabled() && scheduled(BonusPuzzleReceiver.class));
        assertTrue(WhatsInTheFoto.SOUND_ENABLED);
        // The click that turns sound on plays nothing; the next click, made with sound on, plays
        // it.
        assertFalse(sounds().wasResourcePlayed(R.raw.click));
        ((CheckBox) settings.findViewById(R.id.cbSound)).performClick();
        assertTrue(sounds().wasResourcePlayed(R.raw.click));
    }

    @Test
    public void hintShowsTheNextLetterOfTheCurrentWordAndWraps() {
        String word = game.getPhoto().getSolution();
        StringBuilder blanks = new StringBuilder();
        // One receive more than the word has letters, to see the wrap. Each receive shows one
        // blank per earlier letter, then the next letter. For a word CAT the texts are C, _ A, _ _
        // T and then C again.
        for (int i = 0; i <= word.length(); i++) {
            new LetterReceiver().onReceive(app, new Intent());
            int at = i % word.length();
            String hint = (at == 0 ? "" : blanks.toString()) + word.charAt(at);
            assertEquals(app.getString(R.string.notificationMessagePrefix, hint), text(1));
            blanks.append("_ ");
        }
    }

    /** The app's assets with an event list of the test's own, read as the receiver reads it. */
    private Context withEvents(String json) throws Exception {
        // The JSON is zipped as an APK asset so a fresh AssetManager reads it the way the app's
        // assets are read.
        File apk = File.createTempFile("events", ".apk", app.getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/eventNotifications.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is replaced; coins and notifications still go through the real app.
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void eventGiftOfTodayAddsItsCoinsAndNotifiesOtherDaysDoNothing() throws Exception {
        // Same pattern as the entry dates, in the default locale, so today's entry matches.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // An entry for another day leaves the coins at 400 and posts no notification 3.
        new EventGiftReceiver().onReceive(withEvents("[{\"date\":\"2000-01-01\",\"text\":\"x %d\",\"coins\":70}]"), new Intent());
        assertEquals(400, game.getNumberOfCoins());
        assertNull(text(3));

        new EventGiftReceiver().onReceive(withEvents("[{\"date\":\"2000-01-01\",\"text\":\"x %d\",\"coins\":70},"
                + "{\"date\":\"" + today + "\",\"text\":\"Подарок: %d монет\",\"coins\":50}]"), new Intent());
        // Today's entry adds its 50 coins, and its %d is filled with that number in the text.
        assertEquals(450, game.getNumberOfCoins());
        assertEquals("Подарок: 50 монет", text(3));
    }

    /** Runs the GCM service for the intent that the app's GCM receiver handed on. */
    private void runGcmService() {
        // The GCM receiver only starts the service; this takes that started intent and runs it
        // synchronously.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
    }

    private void push(String payload) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
        new GCMBroadcastReceiver().onReceive(app, message);
        runGcmService();
    }

    @Test
    public void startRegistersForPushAndPushWithCoinsAddsThemWithMsgNotifiesAndABadPayloadDoesNothing() {
        // The first run handles the registration that app start began.
        runGcmService();
        SharedPreferences pns = app.getSharedPreferences("com.seltarex.pns", Context.MODE_PRIVATE);
        assertTrue(GCMRegistrar.getRegistrationId(app).startsWith(GCMIntentService.SENDER_ID));
        assertEquals(GCMRegistrar.getRegistrationId(app), pns.getString("registrationId", null));
        assertEquals(app.getCpsAppId(), pns.getString("appId", null));

        // A coin push takes 400 to 425 without a notification; a msg push shows its text under id
        // 1; a payload that is not JSON changes nothing.
        push("{\"coins\":25}");
        assertEquals(425, game.getNumberOfCoins());
        assertNull(text(1));
        push("{\"msg\":\"Новые загадки!\"}");
        assertEquals("Новые загадки!", text(1));
        push("not json");
        assertEquals(425, game.getNumberOfCoins());
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void installReferrerBroadcastIsHandedToSponsorPayAndAdjust() {
        // The package is set so only the app's own receivers get the broadcast, and the short idle
        // delivers it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        Screens.idle(10);
        // The referrer must appear under both the SponsorPay and the Adjust log tags.
        assertTrue(logged("SponsorPay", "utm_source=test"));
        assertTrue(logged("Adjust", "utm_source=test"));
    }
}
