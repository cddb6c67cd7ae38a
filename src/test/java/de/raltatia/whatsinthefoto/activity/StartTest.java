/*
 * Checks the cold start and two paths out of Main. A fresh launch must import the puzzles and land
 * on Main at level 1 with 400 coins. With every photo solved, Play shows FinalSuccessDialog
 * instead of starting a screen. A pending SponsorPay coin delta is credited on a Main resume only
 * when it is positive. Each test starts from Screens, so no state carries over between them.
 */
package de.raltatia.whatsinthefoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sponsorpay.publisher.SponsorPayPublisher;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.dialog.FinalSuccessDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashImportsPuzzlesAndLeadsToMainAtLevelOneWith400Coins() throws Exception {
        Splash splash = Screens.launch();
        Intent next = Screens.awaitNextActivity(splash);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());

        Main main = Screens.start(Main.class, next);
        assertEquals("1", ((TextView) main.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("400", ((TextView) main.findViewById(R.id.tvCoins)).getText().toString());
    }

    @Test
    public void playWithNothingLeftShowsTheFinalSuccess() throws Exception {
        Main main = Screens.main();
        // Twelve covers every photo in both pools, so nothing is left to play.
        GameStateAdapter.getInstance(main).markNextNPhotosAsSolved(12);
        main.findViewById(R.id.ritvPlay).performClick();
        // A short idle lets the dialog's fragment transaction commit before the lookup.
        Screens.idle(10);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(FinalSuccessDialog.class.getSimpleName()));
        // Nothing is started, so Play did not move on to a quiz.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mainCreditsOnlyAPositiveSponsorPayDeltaOnResume() throws Exception {
        Main main = Screens.main();
        // Building a new Main runs its resume, which reads this pending delta.
        SponsorPayPublisher.setPendingDeltaOfCoins(-5);
        Robolectric.buildActivity(Main.class).setup();
        // The adapter is a process-wide singleton, so the first Main's adapter sees the second
        // Main's credit; the −5 leaves 400 untouched.
        assertEquals(400, GameStateAdapter.getInstance(main).getNumberOfCoins());
        SponsorPayPublisher.setPendingDeltaOfCoins(30);
        main = Robolectric.buildActivity(Main.class).setup().get();
        // 400 + 30 = 430, and the counter on the new Main shows the same value.
        assertEquals(430, GameStateAdapter.getInstance(main).getNumberOfCoins());
        assertEquals("430", ((TextView) main.findViewById(R.id.tvCoins)).getText().toString());
    }
}
