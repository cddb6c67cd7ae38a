/*
 * Tests the level, key and solved-state rules of the game-state layer, plus the array storage and
 * the preview bitmap. setUp resets the process singletons and reruns the puzzle import, so each
 * test starts at level 1 with nothing solved. Level always equals the number of solved photos plus
 * one: 3 solved gives level 4, 6 gives 7, and all 12 give 13. Photos are served from the lowest
 * pool that still has unsolved ones.
 */
package de.raltatia.whatsinthefoto.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Screens;
import de.raltatia.whatsinthefoto.entity.GameState;
import de.raltatia.whatsinthefoto.entity.Puzzle;
import de.raltatia.whatsinthefoto.util.ImagePreview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The game-state layer as the app's start joins it: GameStateAdapter on SqliteStorage, filled from
 * assets/photodata.txt (pool 1: ids 1-6, pool 2: ids 7-12).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStateAdapterTest {

    private WhatsInTheFoto app;

    @Before
    public void setUp() throws Exception {
        app = WhatsInTheFoto.getInstance();
        // Runs the import here, so tests can read photos without going through Splash.
        restart();
    }

    /** Drops the process-wide instance, as a new process would. */
    static GameStateAdapter restart() throws Exception {
        Screens.restartProcess();
        GameStateAdapter adapter = GameStateAdapter.getInstance(WhatsInTheFoto.getInstance());
        // Imports the puzzles from assets; getPhoto and the level have nothing to work on until
        // this has run.
        adapter.updatePuzzles();
        return adapter;
    }

    @Test
    public void importFillsPuzzlesAndNewRevisionKeepsSolvedRows() throws Exception {
        GameStateAdapter adapter = GameStateAdapter.getInstance(app);
        assertTrue(adapter.hasUnsolvedPhotos());
        adapter.markNextNPhotosAsSolved(6);
        // Six solved photos give level 6 + 1 = 7.
        assertEquals(7, adapter.getLevel());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "puzzles").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Lowering the stored revision makes the next import treat the assets as newer and import
        // again; the asserts below show the solved rows survive.
        db.execSQL("UPDATE revision SET value = 0");
        db.close();
        adapter = restart();

        assertEquals(7, adapter.getLevel());
        Puzzle next = adapter.getPhoto();
        // Pool 1 is fully solved, so the next photo comes from pool 2.
        assertEquals(2, next.getPoolId());
        assertEquals(4, next.getCopyrights().length);
        // Asking for 12 when only 6 remain is allowed: it stops at the last photo, leaving level
        // 13 and no current photo.
        adapter.markNextNPhotosAsSolved(12);
        assertFalse(adapter.hasUnsolvedPhotos());
        assertNull(adapter.getPhoto());
        assertEquals(13, adapter.getLevel());
    }

    @Test
    public void generatedKeysHoldSolutionLettersAndTwelveKeys() {
        GameStateAdapter adapter = GameStateAdapter.getInstance(app);
        String alphabet = app.getString(R.string.alphabet);
        // level 1 keeps the solution in front, later levels shuffle it in
        for (int level = 1; level <= 2; level++) {
            Puzzle p = adapter.getPhoto();
            // Always 12 keys, whatever the length of the solution.
            String keys = adapter.generateKeys(p);
            assertEquals(12, keys.length());
            if (level == 1) {
                assertTrue(keys.startsWith(p.getSolution()));
            }
            // Each solution letter is removed from the copy once it is found, so a letter that
            // repeats in the solution needs as many keys.
            StringBuilder rest = new StringBuilder(keys);
            for (char c : p.getSolution().toCharArray()) {
                int at = rest.indexOf(String.valueOf(c));
                assertTrue(keys + " lacks " + c, at >= 0);
                rest.deleteCharAt(at);
            }
            for (char c : keys.toCharArray()) {
                assertTrue(alphabet.indexOf(c) >= 0);
            }
            // Asking again for the same puzzle gives the same keys, not a new draw.
            assertEquals(keys, adapter.generateKeys(p));
            // The overload with true is only checked to return something.
            assertNotNull(adapter.generateKeys(p, true));
            // Solving the puzzle moves on to level 2, where the keys are shuffled.
            adapter.markPuzzleAsSolved(p.getId());
        }
    }

    @Test
    public void solvesByShareAndUpToASolution() {
        GameStateAdapter adapter = GameStateAdapter.getInstance(app);
        // 25 % of 12 photos is 3 solved, so level 4.
        adapter.markPhotosAsSolved(25f);
        assertEquals(4, adapter.getLevel());
        // The match ignores case: the lower-case input finds ЛАМПА. That photo becomes current,
        // and with it in pool 2, all six of pool 1 are solved first, so level ≥ 7.
        adapter.markPhotosBeforeSolutionAsSolved("лампа");
        assertEquals("ЛАМПА", adapter.getPhoto().getSolution());
        assertTrue(adapter.getLevel() >= 7);
        // A solution that no photo has solves every photo.
        adapter.markPhotosBeforeSolutionAsSolved("нет такого");
        assertFalse(adapter.hasUnsolvedPhotos());
    }

    @Test
    public void arrayStorageTakesTheLowestPoolAndKeepsSolvedIdsInItsFile() throws Exception {
        ArrayPhotoMetadataStorage storage = new ArrayPhotoMetadataStorage();
        // This storage keeps solved ids in solved.txt in the files dir and reloads them from there
        // on updatePuzzles.
        storage.updatePuzzles();
        GameState.setLastPoolId(storage.getLastPoolId());
        assertEquals(2, storage.getLastPoolId());
        assertEquals(12, storage.getCountPhotos());
        for (int id = 1; id <= 6; id++) {
            // Photos are picked at random, so ids are marked by number, not by what was returned;
            // while any of 1–6 is unsolved the pick stays in pool 1.
            assertEquals(1, storage.getRandomPhotoFromFirstPoolWithUnsolvedPhotos().getPoolId());
            storage.markPhotoAsSolved(id);
        }
        assertEquals(2, storage.getRandomPhotoFromFirstPoolWithUnsolvedPhotos().getPoolId());

        // A new instance reads the solved ids back from the file, so pool 1 is still done.
        storage = new ArrayPhotoMetadataStorage();
        storage.updatePuzzles();
        assertEquals(2, storage.getRandomPhotoFromFirstPoolWithUnsolvedPhotos().getPoolId());
        for (int id = 7; id <= 12; id++) {
            storage.markPhotoAsSolved(id);
        }
        assertFalse(storage.hasUnsolvedPhoto());
        assertNull(storage.getRandomPhotoFromFirstPoolWithUnsolvedPhotos());
        // Solved photos can still be fetched by id.
        assertEquals("ЛАМПА", storage.getPhoto(12).getSolution());

        // a solved file left empty counts as nothing solved
        new File(app.getFilesDir(), "solved.txt").delete();
        new File(app.getFilesDir(), "solved.txt").createNewFile();
        storage = new ArrayPhotoMetadataStorage();
        storage.updatePuzzles();
        assertTrue(storage.hasUnsolvedPhoto());
    }

    @Test
    public void previewDrawsTheCurrentPuzzleOnTheBook() {
        // The preview is the current puzzle drawn onto the book background, at the book's size.
        Bitmap preview = ImagePreview.createPreviewBitmap();
        Bitmap book = ((BitmapDrawable) app.getResources().getDrawable(R.drawable.bg_book)).getBitmap();
        assertEquals(book.getWidth(), preview.getWidth());
        assertEquals(book.getHeight(), preview.getHeight());
        // A pixel near the left edge is left as the book's own.
        assertEquals(book.getPixel(2, 150), preview.getPixel(2, 150));
        // Integer arithmetic gives x = 51 + 71 = 122 and y = 4 + 61 = 65; the pixel there must
        // differ from the book's.
        int x = 400 * 128 / 1000 + 400 * 715 / 4000;
        int y = 4 + 300 * 814 / 4000;
        assertNotEquals(book.getPixel(x, y), preview.getPixel(x, y));
    }
}
