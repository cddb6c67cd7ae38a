/*
 * Drives the app under Robolectric the way the device would, so tests can walk from a cold start
 * through the real screens. restartProcess clears the static singletons by reflection, so every
 * launch starts from fresh game state. launch builds Splash from a launcher intent, and
 * awaitNextActivity pumps the main looper until an activity asks for the next screen. start then
 * builds that screen from the returned intent. The chains main() and play() rely on this order:
 * restart, launch, await, start.
 */
package de.raltatia.whatsinthefoto.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.seltarex.cps.CpsController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.widget.KeyboardView;

/**
 * Test helper that does the host's part: launch intents, the main looper, the next screen.
 */
public final class Screens {

    private Screens() {
    }

    /** Forgets the process-wide game state and CPS client, as a new process does. */
    public static void restartProcess() throws Exception {
        // Nulling the static field makes the next getInstance build a new adapter; a renamed field
        // fails here with NoSuchFieldException.
        Field instance = GameStateAdapter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field cps = CpsController.class.getDeclaredField("instance");
        cps.setAccessible(true);
        cps.set(null, null);
        // The client is initialized again right after being cleared, so screens that reach for it
        // during launch find one.
        CpsController.init(RuntimeEnvironment.getApplication());
    }

    /** Sends the launcher intent, as the home screen does, in a new process. */
    public static Splash launch() throws Exception {
        // The reset comes first, so Splash sees nothing left over from an earlier test.
        restartProcess();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("de.raltatia.whatsinthefoto.ru", Splash.class.getName());
        // setup() runs create, start, post-create, resume and makes the activity visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(Splash.class, launcher).setup().get();
    }

    /**
     * Robolectric builds the given class whatever component the intent names, so callers that care
     * check the intent's class first.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** From the start to Main. */
    public static Main main() throws Exception {
        // Takes whichever screen Splash starts first, without checking that it is Main.
        return start(Main.class, awaitNextActivity(launch()));
    }

    /** From the start through Main's Play to the next screen. */
    public static Intent playFrom(Main main) throws Exception {
        main.findViewById(R.id.ritvPlay).performClick();
        return awaitNextActivity(main);
    }

    /** From the start to the quiz. */
    public static Quiz play() throws Exception {
        return start(Quiz.class, playFrom(main()));
    }

    /** Types the quiz's solution on its keyboard, lets the reward play and taps its Next. */
    public static void solve(Quiz quiz) {
        // A running bonus puzzle takes precedence over the regular photo when choosing which
        // solution to type.
        String solution = GameStateAdapter.getInstance(quiz).isBonusPuzzle()
                ? GameStateAdapter.getInstance(quiz).getBonusPuzzle().getSolution()
                : GameStateAdapter.getInstance(quiz).getPhoto().getSolution();
        KeyboardView keyboard = (KeyboardView) quiz.findViewById(R.id.kvKeyboard);
        for (char c : solution.toCharArray()) {
            // Clicks one key per letter, in solution order; the key's child position in the
            // keyboard view is its visible key index.
            keyboard.getChildAt(keyboard.getVisibleKeyIndex(String.valueOf(c))).performClick();
        }
        // Five seconds of looper time lets the reward dialog's animation and posted work finish;
        // with too little, the fragment lookup below gives null.
        idle(5000);
        // The tag must be the one Quiz shows the dialog under, or this is null and the click
        // throws.
        DialogFragment reward = (DialogFragment) quiz.getSupportFragmentManager().findFragmentByTag("RewardDialog");
        reward.getView().findViewById(R.id.fbtnNext).performClick();
    }

    /** Lets the main looper run for the given time (animations, posted work). */
    public static void idle(long millis) {
        // idleFor advances the looper clock and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background work included). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms looper time plus 10 ms real sleep, about five seconds of
        // each; the sleep gives background threads real time to finish.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition that turned true in
        // the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the main looper until the activity has started another one (background work included). */
    public static Intent awaitNextActivity(Activity activity) throws InterruptedException {
        // idle() runs only the tasks due now, without moving the clock; 500 rounds of 10 ms sleep
        // give about five seconds before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so a second call gives the
            // next one or null.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no next screen");
    }
}
