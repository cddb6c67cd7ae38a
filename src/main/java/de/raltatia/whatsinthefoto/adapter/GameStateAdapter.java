package de.raltatia.whatsinthefoto.adapter;

import android.content.Context;

import com.seltarex.logging.GLog;
import com.seltarex.system.Device;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.entity.GameState;
import de.raltatia.whatsinthefoto.entity.Puzzle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Process-wide singleton that owns the persisted GameState. Most mutators write the state back
 * with serialize() right away.
 */
public class GameStateAdapter {

    private static final int COINS_PER_LEVEL = 4;

    private static final int COINS_PER_BONUS = 20;

    private static GameStateAdapter instance = null;

    protected final String tag = this.getClass().getSimpleName();

    /**
     * The current state of the game, e.g. difficulty level, already used jokers, etc.
     */
    private GameState state;

    private boolean isBonusPuzzle;

    private Context context;

    /**
     * Storage to retrieve the single photos and its meta data
     */
    private SqliteStorage photoMetadataStorage;

    private GameStateListener listener;

    /**
     * GameStateAdapter class which knows what is right now, can store game states
     */
    private GameStateAdapter(final Context ctx) {
        this.context = ctx;
        this.photoMetadataStorage = new SqliteStorage();

        loadState();
    }

    /**
     * The Context from the first call is kept for the life of the instance. Contexts passed in
     * later calls are ignored.
     */
    public static GameStateAdapter getInstance(final Context ctx) {
        if (instance == null) {
            instance = new GameStateAdapter(ctx);
        }

        return instance;
    }

    private void loadState() {
        // recover from the old English version if it is installed
        if (context.getApplicationContext().getPackageName().equals("de.raltatia.whatsinthefoto.us")
                && Device.isAppInstalled(context, "de.raltatia.whatsinthefoto.en")) {
            state = GameState.recoverFromOldEnglishVersion(context, photoMetadataStorage);
        } else {
            state = GameState.deserialize(context, photoMetadataStorage);
        }

        // The pool id is refreshed from storage after every load so that GameState sees the
        // current last pool.
        GameState.setLastPoolId(photoMetadataStorage.getLastPoolId());
    }

    public void resumeState() {
        // Reloads only when no state is held. An existing in-memory state is never replaced here.
        if (state == null) loadState();
    }

    public boolean isBonusPuzzle() {
        return isBonusPuzzle;
    }

    public void useBonusPuzzle(boolean isBonusPuzzle) {
        this.isBonusPuzzle = isBonusPuzzle;
    }

    public Puzzle getBonusPuzzle() {
        return state == null ? null : state.getBonusPuzzle();
    }

    public void setBonusPuzzle(Puzzle bonusPuzzle) {
        // Requires a loaded state. Unlike getBonusPuzzle, this method has no null check.
        state.setBonusPuzzle(bonusPuzzle);
        state.serialize(context);
    }

    public void updatePuzzles() {
        photoMetadataStorage.updatePuzzles();
        GameState.setLastPoolId(photoMetadataStorage.getLastPoolId());
    }

    public boolean isBonusFromTodaySolved() {
        return state.isBonusFromTodaySolved();
    }

    public boolean isBonusFromDateSolved(String dateString) {
        return state.isBonusFromDateSolved(dateString);
    }

    public synchronized int getNumberOfCoins() {
        return state.getCoins();
    }

    /**
     * Read-modify-write under the instance lock. The listener gets the new balance before the
     * state is persisted.
     */
    public synchronized void addCoins(int coinGain) {
        state.setCoins(state.getCoins() + coinGain);
        if (listener != null) {
            listener.onNumberOfCoinsChanged(state.getCoins());
        }
        state.serialize(context);
    }

    public synchronized void removeCoins(int coinCost) {
        // The cost is subtracted as given. The balance is not clamped at zero here.
        state.setCoins(state.getCoins() - coinCost);
        if (listener != null) {
            listener.onNumberOfCoinsChanged(state.getCoins());
        }
        state.serialize(context);
    }

    public int getLevel() {
        return state.getLevel();
    }

    public int getNotificationIntervalInDays() {
        return 1;
    }

    public void incrementCountProducedNotifications() {
        state.incrementCountProducedNotifications();
        state.serialize(context);
    }

    public int getCountNotificationsCurrentWord() {
        return state.getCountNotificationsCurrentWord();
    }

    public void setCountNotificationsCurrentWord(int countNotificationsCurrentWord) {
        state.setCountNotificationsCurrentWord(countNotificationsCurrentWord);
        state.serialize(context);
    }

    public ArrayList<Integer> getShowJokerIndices() {
        return state.getShowJokerIndices();
    }

    public void addShowJokerIndex(Integer index) {
        // Mutates the list held by the state in place, then persists it.
        state.getShowJokerIndices().add(index);
        state.serialize(context);
    }

    public void save() {
        state.serialize(context);
    }

    public ArrayList<Integer> getDeleteJokerIndices() {
        return state.getDeleteJokerIndices();
    }

    public void addDeleteJokerIndex(Integer index) {
        state.getDeleteJokerIndices().add(index);
        state.serialize(context);
    }

    public int getCountDeleteJokersUsed() {
        return state.getCountDeleteJokersUsed();
    }

    public void incrementDeleteJokersUsed() {
        state.setCountDeleteJokersUsed(state.getCountDeleteJokersUsed() + 1);
        state.serialize(context);
    }

    public int getCountDeleteJokersBonusUsed() {
        return state.getCountDeleteJokersBonusUsed();
    }

    public ArrayList<Integer> getDeleteJokerBonusIndices() {
        return state.getDeleteJokerBonusIndices();
    }

    public ArrayList<Integer> getShowJokerBonusIndices() {
        return state.getShowJokerBonusIndices();
    }

    public void incrementDeleteJokersBonusUsed() {
        state.setCountDeleteJokersBonusUsed(state.getCountDeleteJokersBonusUsed() + 1);
        state.serialize(context);
    }

    public void addShowJokerBonusIndex(Integer index) {
        state.getShowJokerBonusIndices().add(index);
        state.serialize(context);
    }

    public void addDeleteJokerBonusIndex(Integer index) {
        state.getDeleteJokerBonusIndices().add(index);
        state.serialize(context);
    }

    public void resetBonus() {
        state.resetBonus();
        state.serialize(context);
    }

    public void resetCurrentPhotoId() {
        state.setCurrentPhotoId(-1);
        state.serialize(context);
    }

    public void resetDeleteJokers() {
        state.setCountDeleteJokersUsed(0);
        state.serialize(context);
    }

    public void resetDeleteJokersBonus() {
        state.setCountDeleteJokersBonusUsed(0);
        state.serialize(context);
    }

    /**
     * Check if there are unsolved photos
     *<p/>
     * This information is not part of the GameState, but retrieved from the {@link SqliteStorage}.
     *
     * @return true, if there are still unsolved photos
     */
    public boolean hasUnsolvedPhotos() {
        return photoMetadataStorage.hasUnsolvedPhoto();
    }

    /**
     * Get the next Photo
     * <p/>
     * Read the current photoId from the {@link GameState}
     * and try to access the {@link Puzzle} from the {@link SqliteStorage}.
     * If the photoId does not exist anymore or there is no photo yet,
     * get a new photo from that {@link SqliteStorage} data source
     * with the lowest poolId of all the unsolved photos.
     *
     * @return A Photo of the next level
     */
    public Puzzle getPhoto() {
        // Captured before any reset, so the max() below keeps the pool id from decreasing. For
        // example, a stored pool 3 with a new puzzle from pool 2 stays 3.
        int poolId = state.getPoolId();
        Puzzle p = null;

        GLog.v(tag, "currentPhotoId: " + state.getCurrentPhotoId());

        // if there is a current photo, continue with that
        if (state.getCurrentPhotoId() != -1) {
            p = photoMetadataStorage.getPhoto(state.getCurrentPhotoId());

            // if there is a problem with the current image,
            // try to get a new one from the pool
            if (p == null) {
                p = photoMetadataStorage.getRandomPhotoFromFirstPoolWithUnsolvedPhotos();
                // The stored photo no longer exists, so per-puzzle state is reset before the
                // replacement is recorded.
                state.reset();
            }
        }
        // if there is no current photo, get a new one (only unsolved) from the pool
        else {
            GLog.v(tag, "getRandomPhotoFromFirstPoolWithUnsolvedPhotos");
            p = photoMetadataStorage.getRandomPhotoFromFirstPoolWithUnsolvedPhotos();
        }

        // found a new photo
        if (p != null) {
            state.setPoolId(Math.max(poolId, p.getPoolId()));
            state.setCurrentPhotoId(p.getId());
            state.serialize(context);
        }

        return p;
    }

    public String generateKeys(Puzzle p) {
        return generateKeys(p, false);
    }

    /**
     * Generate the keys on the base of the solution
     * <p/>
     * Solution and alphabet are used for this step.
     * After the random permutation operation,
     * the generated string has to be saved in the {@link GameState} to ensure
     * that the same keys will be returned by consecutive calls.
     * To keep track of the current {@link GameState}, sent the flag for forced recreation of the keys,
     * for example by a joker.
     *<p/>
     * On level 1 the solution is kept in order and only padded with random letters.
     *
     * @param photo to generate the keys from
     * @param forceGeneration to force the generation of the keys, although already generated
     * @return a permuted string consisting of letters of the alphabet
     */
    public String generateKeys(Puzzle photo, boolean forceGeneration) {
        String keys;
        if (isBonusPuzzle) {
            keys = state.getGeneratedBonusKeys();
        } else {
            keys = state.getGeneratedKeys();
        }
        // Keys are regenerated only when forced, missing or empty. Bonus and regular puzzles cache
        // their keys separately.
        if (forceGeneration || keys == null || keys.length() <= 0) {
            String alphabet = context.getString(R.string.alphabet);

            keys = photo.getSolution();

            // solution followed by random letters
            if (getLevel() == 1) {
                ArrayList<Character> tmpAlphabet = new ArrayList<>(alphabet.length());

                // fill with chars
                for (int i = 0; i < alphabet.length(); i++) {
                    tmpAlphabet.add(alphabet.charAt(i));
                }

                // shuffle them
                Collections.shuffle(tmpAlphabet);

                // append random keys up to 12 keys
                int numberOfAdditionalKeys = 12 - keys.length();
                for (int i = 0; i < numberOfAdditionalKeys; i++) {
                    keys += String.valueOf(tmpAlphabet.get(i));
                }

            } else {
                // fill up with random letters from alphabet
                Random r = new Random();
                // Padding letters may repeat. The whole set, solution included, is shuffled
                // afterwards. A solution longer than 12 letters keeps its full length.
                while (keys.length() < 12) {
                    int randomIndex = r.nextInt(alphabet.length());
                    keys += String.valueOf(alphabet.charAt(randomIndex));
                }

                // put everything into arraylist
                ArrayList<String> tmp = new ArrayList<>(keys.length());
                for (int i = 0; i < keys.length(); i++) {
                    tmp.add(String.valueOf(keys.charAt(i)));
                }

                // shuffle arraylist and rewrite to string
                Collections.shuffle(tmp);
                keys = "";
                for (String letter : tmp) {
                    keys += letter;
                }
            }

            // save the keys as it is generated now in GameState
            if (isBonusPuzzle) {
                state.setGeneratedBonusKeys(keys);
            } else {
                state.setGeneratedKeys(keys);
            }
            state.serialize(context);
        }
        return keys;
    }

    public void markPuzzleAsSolved(final int photoId) {
        if (isBonusPuzzle) {
            // A solved bonus clears the bonus puzzle and pays 20 coins directly, without notifying
            // the listener.
            state.solveBonus();
            state.setBonusPuzzle(null);
            state.setCoins(state.getCoins() + GameStateAdapter.COINS_PER_BONUS);
            state.serialize(context);
        } else {
            // flurry
            HashMap<String, String> params = new HashMap<>();
            final int level = state.getLevel();
            params.put("Level", String.valueOf(level));
            FlurryAdapter.logLevelCount(params);
            // Levels divisible by 10 also log the decade event with the same params.
            if (level % 10 == 0) {
                FlurryAdapter.logLevelDecadeCount(params);
            }

            // adjust + fb tracking
            WhatsInTheFoto app = WhatsInTheFoto.getInstance();
            AdjustAdapter adjust = app.getAdjustAdapter();
            adjust.trackLevelPlayed();
            FbEventTracker fb = app.getFbEventTracker();
            fb.trackLevelPlayed();

            // The same milestone levels that FbEventTracker.trackLevelXCompleted handles.
            if (level == 1 || level == 5 || level == 10 || level == 20
                    || level == 50 || level == 100 || level == 200) {
                adjust.trackLevelXCompleted(level);
                fb.trackLevelXCompleted(level);
            }

            // show next time another indicator for a sponsorpay video ad
            if (level == 75) {
                WhatsInTheFoto.getInstance().setSeenSponsorPayInfo(false);
            }

            // Coins are read before reset() so the balance survives it. For example, level 7 with
            // 30 coins becomes level 8 with 34 coins. The listener is not notified.
            int coins = state.getCoins();
            state.reset();
            state.setLevel(level + 1);
            state.setCoins(coins + COINS_PER_LEVEL);
            // The photo is marked solved in storage before the new state is serialized.
            photoMetadataStorage.markPhotoAsSolved(photoId);
            state.serialize(context);
        }
    }

    public void setGameStateListener(GameStateListener listener) {
        this.listener = listener;
    }

    /**
     * Mark a given percentage of photos as solved
     *
     * @param percentOfCompletion Percentage that should be marked as solved in the database
     */
    public void markPhotosAsSolved(float percentOfCompletion) {
        // get some numbers
        int nPhotos = photoMetadataStorage.getCountPhotos();
        // The percentage is on a 0–100 scale and is rounded half up. For example, 125 photos at
        // 10% gives 12.5 + 0.5, so 13 photos are solved.
        int nSolve = (int) (nPhotos * percentOfCompletion / 100f + 0.5);

        // get nSolve number of photos and mark them as solved
        Puzzle p;
        // Each iteration solves the current photo and advances the level. The loop stops early
        // once no unsolved photo remains.
        for (int i = 0; i < nSolve; i++) {
            p = getPhoto();

            if (p == null) {
                break;
            } else {
                markPuzzleAsSolved(p.getId());
            }
        }
    }

    public void markNextNPhotosAsSolved(int n) {
        Puzzle p;
        for (int i = 0; i < n; i++) {
            p = getPhoto();
            if (p == null) break;
            markPuzzleAsSolved(p.getId());
        }
    }

    public void markPhotosBeforeSolutionAsSolved(String solution) {
        String upperSolution = solution.toUpperCase();

        // Solves photos until the current one's solution matches case-insensitively. That photo
        // stays unsolved. With no match, the loop runs until no photo is left.
        while (true) {
            Puzzle p = getPhoto();
            if (p != null && !p.getSolution().toUpperCase().equals(upperSolution)) {
                markPuzzleAsSolved(p.getId());
            } else {
                return;
            }
        }
    }

    public interface GameStateListener {
        void onNumberOfCoinsChanged(int coins);
    }
}
