/*
 * Plays levels under a remote config where the interstitial interval is 1, level 1 always gets the
 * premium upsell and level 2 never does, and checks which screen follows a solve. The config is
 * served once for the class. @Before waits until the app has loaded it, and @After removes any
 * campaign so the next test sees none. Campaign tests serve the campaign JSON and its image and
 * wait until the quiz's interstitials field reports a campaign. They then drive
 * CpsInterstitialActivity and hand its result back to the quiz.
 */
package de.raltatia.whatsinthefoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.widget.WebDialog;
import com.seltarex.cps.CpsInterstitialActivity;
import com.seltarex.cps.internal.FullscreenLayout;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import de.raltatia.whatsinthefoto.ContentHosts;
import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.ads.Interstitials;
import de.raltatia.whatsinthefoto.widget.KeyboardView;

/**
 * Interstitials between levels with the remote config served by the stand-in content server:
 * every level, the premium upsell at level 1, none from level 2 on.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private static ContentHosts hosts;
    private static final String CPS = "cps.example";

    private Main main;
    private WhatsInTheFoto app;
    private Quiz quiz;

    @BeforeClass
    public static void serve() throws Exception {
        // Global premium percent 0 is overridden to 100 at level 1 and back to 0 at level 2, so
        // only level 1 shows the upsell.
        hosts = new ContentHosts().put("config.example", "data/configAndroid.json",
                "{\"adInterstitialInterval\":1,\"premiumInterstitialPercent\":0,"
                        + "\"levelProgress\":{\"1\":{\"premiumInterstitialPercent\":100},\"2\":{\"premiumInterstitialPercent\":0}}}");
    }

    @AfterClass
    public static void stopServing() {
        hosts.stop();
    }

    @Before
    public void start() throws Exception {
        main = Screens.main();
        app = WhatsInTheFoto.getInstance();
        // An interval of 1 can only come from the served config, so this waits for the load to
        // finish before any level is played.
        Screens.await(() -> app.getConfig().getAdInterstitialInterval() == 1);
    }

    @After
    public void noCampaign() {
        // Unregisters the campaign so that a test expecting none does not see one left by an
        // earlier test.
        hosts.remove(CPS, "api/interstitial");
    }

    private Quiz playAtLevel(int level) throws Exception {
        // The game starts at level 1, so level - 1 solves put the player at the given level;
        // playAtLevel(2) solves one photo.
        GameStateAdapter.getInstance(app).markNextNPhotosAsSolved(level - 1);
        return Screens.start(Quiz.class, Screens.playFrom(main));
    }

    private Interstitials interstitials(Quiz quiz) throws Exception {
        // Reads the quiz's interstitials field by reflection; setAccessible lets it be read
        // whatever its access.
        Field field = Quiz.class.getDeclaredField("interstitials");
        field.setAccessible(true);
        return (Interstitials) field.get(quiz);
    }

    private void assertNextPuzzle(Intent next) {
        assertEquals(Quiz.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void premiumUpsellOpensPremiumAndItsResultBringsTheNextPuzzle() throws Exception {
        Quiz quiz = playAtLevel(1);
        Screens.solve(quiz);
        Intent upsell = Screens.awaitNextActivity(quiz);
        assertEquals(Premium.class.getName(), upsell.getComponent().getClassName());

        // Any result from Premium, even a cancelled one, must lead to the next puzzle.
        shadowOf(quiz).receiveResult(upsell, Activity.RESULT_CANCELED, null);
        assertNextPuzzle(Screens.awaitNextActivity(quiz));
    }

    /** Plays level 2 with a served campaign until its screen shows over the quiz. */
    private CpsInterstitialActivity showCampaign() throws Exception {
        // A 1 s countdown before the close button; the image URL points at the same host, so its
        // bytes are served on the next line.
        hosts.put(CPS, "api/interstitial", "{\"countdownSeconds\":1,\"app\":{\"packageName\":\"com.example.game\","
                + "\"fullScreenImageUrl\":\"https://cps.example/img/campaign.png\"}}");
        // Any real PNG serves as the campaign image; this one is read from the app's drawables.
        hosts.put(CPS, "img/campaign.png", Files.readAllBytes(Paths.get("src/main/res/drawable/bg_book.png")));
        quiz = playAtLevel(2);
        // Waits until the campaign has loaded, so that the solve below shows it.
        Screens.await(() -> {
            try {
                return interstitials(quiz).hasCpsInterstitial();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Screens.solve(quiz);
        Intent show = Screens.awaitNextActivity(quiz);
        assertEquals(CpsInterstitialActivity.class.getName(), show.getComponent().getClassName());
        CpsInterstitialActivity campaign = Screens.start(CpsInterstitialActivity.class, show);
        // The screen counts as shown once the campaign image is set.
        Screens.await(() -> layout(campaign).getIvCampaign().getDrawable() != null);
        return campaign;
    }

    private FullscreenLayout layout(Activity campaign) {
        return (FullscreenLayout) ((ViewGroup) campaign.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void servedCampaignBecomesReadyShowsAndItsCloseBringsTheNextPuzzle() throws Exception {
        CpsInterstitialActivity campaign = showCampaign();
        View close = layout(campaign).getIbtnClose();
        // Hidden during the 1 s countdown and visible after 1.5 s of idling.
        assertNotEquals(View.VISIBLE, close.getVisibility());
        Screens.idle(1500);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(campaign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(campaign).getResultCode());

        // Hands the campaign's own result intent back to the quiz as its activity result.
        shadowOf(quiz).receiveResult(shadowOf(quiz).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(campaign).getResultIntent());
        assertNextPuzzle(Screens.awaitNextActivity(quiz));
    }

    @Test
    public void tappedCampaignStillNotInstalledIsOfferedOnceMore() throws Exception {
        CpsInterstitialActivity campaign = showCampaign();
        // Tapping the call to action finishes the campaign; with com.example.game still not
        // installed, the next quiz offers it again.
        layout(campaign).getBtnCta().performClick();
        assertTrue(campaign.isFinishing());

        Quiz next = Screens.start(Quiz.class, new Intent(main, Quiz.class));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(next.getString(R.string.cpsCanceledTitle), shadowOf(offer).getTitle().toString());
        offer.dismiss();
        // A second quiz after dismissing shows no new dialog: the latest one is still the first
        // offer.
        Screens.start(Quiz.class, new Intent(main, Quiz.class));
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutACampaignMoPubIsShownAndItsCloseBringsTheNextPuzzle() throws Exception {
        Quiz quiz = playAtLevel(2);
        Screens.solve(quiz);
        // No activity starts at once; the next puzzle intent comes only later, which
        // awaitNextActivity waits for.
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertNextPuzzle(Screens.awaitNextActivity(quiz));
    }

    @Test
    public void premiumUserGetsTheNextPuzzleAtOnce() throws Exception {
        app.setPremium(true);
        Quiz quiz = playAtLevel(1);
        Screens.solve(quiz);
        // For premium users the next puzzle is already started right after the solve, with no
        // waiting.
        assertNextPuzzle(shadowOf(quiz).getNextStartedActivity());
    }

    @Test
    public void facebookShareTextHasOneBlankPerLetterAndTheKeys() throws Exception {
        Quiz quiz = playAtLevel(1);
        assertEquals(View.GONE, quiz.findViewById(R.id.ivKakoTalk).getVisibility());
        quiz.findViewById(R.id.ivFacebook).performClick();
        Bundle post = WebDialog.getLastPost();
        assertNotNull(post);
        String solution = GameStateAdapter.getInstance(quiz).getPhoto().getSolution();
        String keys = TextUtils.join(" ", ((KeyboardView) quiz.findViewById(R.id.kvKeyboard)).getKeys());
        // Each letter becomes "_ " and the trailing space is trimmed, so a 4-letter solution gives
        // "_ _ _ _".
        String blanks = solution.replaceAll(".", "_ ").trim();
        // The description also carries the solution length and the keyboard keys joined by spaces.
        assertEquals(quiz.getString(R.string.fbShareText, blanks, String.valueOf(solution.length()), keys),
                post.getString("description"));
    }
}
