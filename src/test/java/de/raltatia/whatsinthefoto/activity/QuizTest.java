/*
 * Exercises the quiz screen end to end: solving and coin rewards, wrong answers, the remove and
 * reveal jokers, the shop prompt, photo zoom, the daily bonus and the rating prompt. Each test
 * starts from Screens.play(). show() rebinds the quiz, its GameStateAdapter, keyboard and slot bar
 * whenever a new Quiz is started. Coin values follow from a start of 400: a solve pays 4 and a
 * bonus 20, while the remove joker costs 80 and the reveal joker 60. Process restarts check that
 * keys, jokers and coins persist.
 */
package de.raltatia.whatsinthefoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;
import de.raltatia.whatsinthefoto.entity.Puzzle;
import de.raltatia.whatsinthefoto.widget.KeyboardView;
import de.raltatia.whatsinthefoto.widget.SlotLayout;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private Quiz quiz;
    private GameStateAdapter game;
    private KeyboardView keyboard;
    private SlotLayout slots;
    private Puzzle puzzle;

    @Before
    public void play() throws Exception {
        show(Screens.play());
    }

    private void show(Quiz screen) {
        quiz = screen;
        game = GameStateAdapter.getInstance(quiz);
        keyboard = (KeyboardView) quiz.findViewById(R.id.kvKeyboard);
        slots = (SlotLayout) quiz.findViewById(R.id.slSlotbar);
        // Cleared so that puzzle() reads the new screen's puzzle, not the previous one.
        puzzle = null;
    }

    /** The screen's puzzle, asked for only when a test needs it: getPhoto() stores the state. */
    private Puzzle puzzle() {
        if (puzzle == null) {
            puzzle = game.getPhoto();
        }
        return puzzle;
    }

    /** Solves the puzzle, lets the reward play and taps its Next. */
    private Intent solveAndNext() throws Exception {
        Screens.solve(quiz);
        return Screens.awaitNextActivity(quiz);
    }

    private void confirm(int joker) {
        quiz.findViewById(joker).performClick();
        // Accepts the confirmation the joker asks for, then idles so its effect is applied before
        // the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
    }

    /**
     * Counts occurrences of c in letters, used to compare letter multisets.
     */
    private int count(String letters, char c) {
        int n = 0;
        for (char l : letters.toCharArray()) {
            if (l == c) n++;
        }
        return n;
    }

    @Test
    public void solvingPaysFourCoinsRaisesLevelAndNextBringsNextPuzzle() throws Exception {
        // Read before solving, since the next screen must show a different id.
        int solvedId = puzzle().getId();
        Intent next = solveAndNext();
        // 400 starting coins plus 4 for the solve.
        assertEquals(404, game.getNumberOfCoins());
        assertEquals(2, game.getLevel());
        assertEquals(Quiz.class.getName(), next.getComponent().getClassName());

        show(Screens.start(Quiz.class, next));
        assertNotEquals(solvedId, puzzle().getId());
        assertEquals("2", ((TextView) quiz.findViewById(R.id.tvLevel)).getText().toString());
        assertEquals("404", ((TextView) quiz.findViewById(R.id.tvCoins)).getText().toString());
    }

    @Test
    public void wrongWordDisablesKeyboardUntilASlotIsCleared() {
        String solution = puzzle().getSolution();
        // level 1 keeps the solution in front: typing its keys backwards gives a wrong word
        for (int i = solution.length() - 1; i >= 0; i--) {
            // Keys 0 to n-1 hold the solution in order, so clicking them from the last down fills
            // the slots reversed.
            keyboard.getChildAt(i).performClick();
        }
        // A full but wrong word locks the keyboard and pays nothing.
        assertFalse(keyboard.isEnabled());
        assertEquals(400, game.getNumberOfCoins());

        // Slot 0 holds the first key typed, the solution's last letter; clearing it frees one slot
        // and returns that key to the keyboard.
        slots.getChildAt(0).performClick();
        assertTrue(keyboard.isEnabled());
        assertEquals(solution.length() - 1, slots.getFilledLetters().length());
        // 12 keys, minus the n used, plus the one returned.
        assertEquals(12 - solution.length() + 1, keyboard.getVisibleKeys().length());
        assertTrue(keyboard.getVisibleKeyIndex(solution.substring(solution.length() - 1)) >= 0);
    }

    @Test
    public void keysSurviveRestartAndRemoveJokerTakesWrongLettersOnlyAtMostTwice() throws Exception {
        String keys = keyboard.getVisibleKeys();
        // Twelve keys at the start; the restart below must restore exactly these.
        assertEquals(12, keys.length());
        Screens.restartProcess();
        show(Screens.start(Quiz.class, new Intent(quiz, Quiz.class)));
        assertEquals(keys, keyboard.getVisibleKeys());

        String solution = puzzle().getSolution();
        confirm(R.id.ivJokerRemove);
        // The first remove costs 80 (400 to 320) and hides four wrong keys, 12 to 8.
        assertEquals(320, game.getNumberOfCoins());
        assertEquals(8, keyboard.getVisibleKeys().length());
        confirm(R.id.ivJokerRemove);
        assertEquals(240, game.getNumberOfCoins());
        // The second costs 80 more (down to 240) and hides every wrong key left, leaving one key
        // per solution letter.
        assertEquals(solution.length(), keyboard.getVisibleKeys().length());
        confirm(R.id.ivJokerRemove);
        // A third use, with no wrong keys left, costs nothing and changes nothing.
        assertEquals(240, game.getNumberOfCoins());
        String visible = keyboard.getVisibleKeys();
        assertEquals(solution.length(), visible.length());
        // Every solution letter is still on the keyboard as often as it occurs in the solution.
        for (char c : solution.toCharArray()) {
            assertTrue(count(visible, c) >= count(solution, c));
        }

        Screens.restartProcess();
        show(Screens.start(Quiz.class, new Intent(quiz, Quiz.class)));
        // Removed keys and coins survive a process restart.
        assertEquals(visible, keyboard.getVisibleKeys());
        assertEquals(240, game.getNumberOfCoins());
    }

    @Test
    public void revealJokerLocksTheRightLetterForSixtyCoins() {
        String solution = puzzle().getSolution();
        confirm(R.id.ivJokerReveal);
        // 400 minus 60 for the reveal.
        assertEquals(340, game.getNumberOfCoins());
        // One slot is locked with its correct letter; the rest stay unlocked.
        assertEquals(solution.length() - 1, slots.getUnlockedSlotIndices().size());
        for (int i = 0; i < solution.length(); i++) {
            if (!slots.getUnlockedSlotIndices().contains(i)) {
                assertEquals(String.valueOf(solution.charAt(i)), ((TextView) slots.getChildAt(i)).getText().toString());
                // Tapping a locked slot does not clear it: one filled letter remains.
                slots.getChildAt(i).performClick();
                assertEquals(1, slots.getFilledLetters().length());
            }
        }
        // The revealed letter's key leaves the keyboard: 12 to 11.
        assertEquals(11, keyboard.getVisibleKeys().length());
    }

    @Test
    public void tooFewCoinsForAJokerLeadToTheShop() throws Exception {
        // Leaves 50 coins, below the reveal joker's 60.
        game.removeCoins(350);
        confirm(R.id.ivJokerReveal);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(quiz.getString(R.string.shopInfo), shadowOf(prompt).getMessage().toString());
        // The joker was not applied, so nothing was charged.
        assertEquals(50, game.getNumberOfCoins());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Shop.class.getName(), Screens.awaitNextActivity(quiz).getComponent().getClassName());
    }

    @Test
    public void photoTapZoomsWithCopyrightAndZoomTapCloses() {
        ImageView photo = (ImageView) quiz.findViewById(R.id.ivPhoto2);
        // Polls up to 500 times, 10 ms apart, until the second photo has loaded.
        for (int i = 0; i < 500 && photo.getDrawable() == null; i++) {
            Screens.idle(10);
        }
        View zoom = quiz.findViewById(R.id.flWrapperZoom);
        photo.performClick();
        Screens.idle(1000);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        assertEquals(puzzle().getCopyrights()[1], ((TextView) quiz.findViewById(R.id.tvCopyright)).getText().toString());
        assertNotNull(photo.getDrawable());
        assertNotNull(((ImageView) quiz.findViewById(R.id.ivZoom)).getDrawable());

        zoom.performClick();
        Screens.idle(1000);
        assertEquals(View.INVISIBLE, zoom.getVisibility());
    }

    @Test
    public void bonusSolvePaysTwentyAndReturnsToMain() throws Exception {
        Puzzle bonus = new Puzzle();
        bonus.setId(99);
        bonus.setPoolId(1);
        bonus.setCopyright1("a");
        bonus.setCopyright2("b");
        bonus.setCopyright3("c");
        bonus.setCopyright4("d");
        bonus.mergeCopyrights();
        bonus.setSolution("СОВА");
        // Dated today in yyyy-MM-dd, so it counts as today's bonus and Main shows the bonus entry.
        bonus.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        game.setBonusPuzzle(bonus);

        Main main = Screens.start(Main.class, new Intent(quiz, Main.class));
        View bonusButton = main.findViewById(R.id.ritvBonus);
        assertEquals(View.VISIBLE, bonusButton.getVisibility());
        bonusButton.performClick();
        show(Screens.start(Quiz.class, Screens.awaitNextActivity(main)));
        // One slot per letter of the 4-letter solution.
        assertEquals(4, slots.getChildCount());

        Intent next = solveAndNext();
        // The bonus pays 20 (400 to 420) and does not raise the level.
        assertEquals(420, game.getNumberOfCoins());
        assertEquals(1, game.getLevel());
        assertTrue(game.isBonusFromTodaySolved());
        assertNull(game.getBonusPuzzle());
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        main = Screens.start(Main.class, next);
        assertEquals(View.GONE, main.findViewById(R.id.ritvBonus).getVisibility());
    }

    @Test
    public void ratingPromptComesAtTheTwentiethSolve() throws Exception {
        // Preset to 18 in the appirator preferences: the next solve makes 19 with no prompt, and
        // the one after makes 20, which prompts.
        quiz.getSharedPreferences("appirator", Context.MODE_PRIVATE).edit().putLong("count", 18).commit();
        Intent next = solveAndNext();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        show(Screens.start(Quiz.class, next));
        solveAndNext();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(quiz.getString(R.string.APPIRATER_MESSAGE_TITLE), shadowOf(prompt).getTitle().toString());
    }
}
