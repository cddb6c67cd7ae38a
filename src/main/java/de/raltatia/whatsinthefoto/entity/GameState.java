/*
 * Holds a player's game progress and persists it in two places: Gson writes the non-transient
 * fields to a private JSON file, while the transient fields travel through a GameStateStorage via
 * load() and store(). deserialize() is the entry point: it reads the file or starts fresh, then
 * load() pulls the storage columns and keeps the storage for later. serialize() first calls
 * store() and then rewrites the file, so it needs an instance that came from deserialize(). The
 * static last pool id is kept apart from both and is only filled by initLastPoolId() or
 * setLastPoolId().
 */
package de.raltatia.whatsinthefoto.entity;

import android.content.Context;

import com.seltarex.logging.GLog;
import com.google.gson.Gson;

import de.raltatia.whatsinthefoto.adapter.GameStateStorage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GameState{

	/**
	 * Used as the log tag in serialize(); the static deserialize() has no instance and logs under
	 * a literal name instead.
	 */
	protected final String tag = getClass().getSimpleName();

	public static final int START_COINS = 400;
	public static final int POOL_FIRST = 1;
	private static final String FILENAME_STATE = "gameState";

	/**
	 * Static, so every instance shares it and Gson leaves it out of the JSON; it stays 0 until
	 * initLastPoolId() or setLastPoolId() runs.
	 */
	private static int poolLast = 0;

	/**
	 * Raises poolLast to the largest pool id among the photos and never lowers it: pool ids 1, 3,
	 * 2 give 3, and an empty list leaves the value unchanged.
	 */
	public static void initLastPoolId(ArrayList<Photo> photos) {
		for (int i = 0; i < photos.size(); i++) {
			int poolId = photos.get(i).getPoolId();
			if (poolId > poolLast) poolLast = poolId;
		}
	}
	public static int getLastPoolId() {
		return poolLast;
	}
	public static void setLastPoolId(int lastPoolId) {
		poolLast = lastPoolId;
	}

	/** The fields below that are transient have a column in the GameStateStorage instead of the file. */
	private transient GameStateStorage storage;

	private transient Puzzle bonusPuzzle;
	/**
	 * Compared by string equality with a yyyy-MM-dd date, so this default never counts as solved.
	 */
	private transient String solvedBonusDate = "";
	
	private int poolId = POOL_FIRST;
	private int level = 1;
	private transient int coins = START_COINS;

	private int nDeleteJokersUsed = 0;
	private int nDeleteJokersBonusUsed = 0;
	private transient int currentPhotoId = -1;
	
	private int countProducedNotifications = 0;
	private int countNotificationsCurrentWord = 0;
	
	/**
	 * Kept in memory as a list but stored as a comma-joined column through join() and split().
	 */
	private transient ArrayList<Integer> deleteJokerIndices = new ArrayList<Integer>();
	private transient ArrayList<Integer> showJokerIndices = new ArrayList<Integer>();
	
	/** Bonus puzzle */
	private transient ArrayList<Integer> deleteJokerBonusIndices = new ArrayList<Integer>();
	private transient ArrayList<Integer> showJokerBonusIndices = new ArrayList<Integer>();
	
	private transient String generatedKeys;
	private transient String generatedBonusKeys;

	public GameState() { }
	
	/**
	 * Clears the state of the current regular puzzle while keeping coins, level, pool id and all
	 * bonus fields; resetBonus() does the same for the bonus puzzle.
	 */
	public void reset() {
		currentPhotoId = -1;
		nDeleteJokersUsed = 0;
		countNotificationsCurrentWord = 0;
		
		deleteJokerIndices = new ArrayList<Integer>();
		showJokerIndices = new ArrayList<Integer>();
		
		generatedKeys = "";
	}
	
	public Puzzle getBonusPuzzle() {
		return bonusPuzzle;
	}
	public void setBonusPuzzle(Puzzle bonusPuzzle) {
		this.bonusPuzzle = bonusPuzzle;
	}
	
	public int getPoolId() {
		return poolId;
	}
	public void setPoolId(int poolId) {
		this.poolId = poolId;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getCoins() {
		return coins;
	}
	public void setCoins(int coins) {
		this.coins = coins;
	}
	public int getCurrentPhotoId() {
		return currentPhotoId;
	}
	public void setCurrentPhotoId(int currentPhotoId) {
		this.currentPhotoId = currentPhotoId;
	}
	public int getCountProducedNotifications() {
		return countProducedNotifications;
	}
	public void incrementCountProducedNotifications() {
		++countProducedNotifications;
	}
	public int getCountNotificationsCurrentWord() {
		return countNotificationsCurrentWord;
	}
	public void setCountNotificationsCurrentWord(int countNotificationsCurrentWord) {
		this.countNotificationsCurrentWord = countNotificationsCurrentWord;
	}
	public ArrayList<Integer> getDeleteJokerIndices() {
		return deleteJokerIndices;
	}
	public String getGeneratedKeys() {
		return generatedKeys;
	}
	public void setGeneratedKeys(String generatedKeys) {
		this.generatedKeys = generatedKeys;
	}
	public String getGeneratedBonusKeys() {
		return generatedBonusKeys;
	}
	public void setGeneratedBonusKeys(String generatedBonusKeys) {
		this.generatedBonusKeys = generatedBonusKeys;
	}
	public int getCountDeleteJokersUsed() {
		return nDeleteJokersUsed;
	}
	public void setCountDeleteJokersUsed(int usedDeleteJoker) {
		this.nDeleteJokersUsed = usedDeleteJoker;
	}
	public ArrayList<Integer> getShowJokerIndices() {
		return showJokerIndices;
	}
	
	public int getCountDeleteJokersBonusUsed() {
		return nDeleteJokersBonusUsed;
	}
	public void setCountDeleteJokersBonusUsed(int nDeleteJokersBonusUsed) {
		this.nDeleteJokersBonusUsed = nDeleteJokersBonusUsed;
	}
	public ArrayList<Integer> getDeleteJokerBonusIndices() {
		return deleteJokerBonusIndices;
	}
	public ArrayList<Integer> getShowJokerBonusIndices() {
		return showJokerBonusIndices;
	}
	
	/**
	 * Drops the bonus puzzle with its jokers and keys; solvedBonusDate is left as is, so a bonus
	 * solved today still reads as solved.
	 */
	public void resetBonus() {
		bonusPuzzle = null;
		deleteJokerBonusIndices = new ArrayList<Integer>();
		showJokerBonusIndices = new ArrayList<Integer>();
		nDeleteJokersBonusUsed = 0;
		generatedBonusKeys = "";
	}

	private static String today() {
		// Formatted on each call with the device's default locale and clock, so the date changes
		// at local midnight.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
	public void solveBonus() {
		solvedBonusDate = today();
	}
	public boolean isBonusFromTodaySolved() {
		return isBonusFromDateSolved(today());
	}
	public boolean isBonusFromDateSolved(String dateString) {
		return dateString.equals(solvedBonusDate);
	}

	/**
	 * Builds a comma list without a trailing comma: [3, 7] gives "3,7", and an empty list gives no
	 * text.
	 */
	private static String join(ArrayList<Integer> indices) {
		StringBuilder sb = new StringBuilder();
		for (Integer index : indices) {
			if (sb.length() > 0) sb.append(',');
			sb.append(index);
		}
		return sb.toString();
	}
	/**
	 * Reverses join(): "3,7" gives [3, 7]. Splitting text with no digits yields one empty piece,
	 * which the length check skips, so an empty column loads as an empty list. A non-numeric piece
	 * throws NumberFormatException.
	 */
	private static ArrayList<Integer> split(String indices) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (String index : indices.split(",")) {
			if (index.length() > 0) result.add(Integer.valueOf(index));
		}
		return result;
	}

	/** Reads the fields that have a column in the storage. */
	private void load(GameStateStorage storage) {
		// This is the only place storage is set, so store() and serialize() depend on load()
		// having run.
		this.storage = storage;
		// The level read from the file is replaced by the storage column here.
		level = storage.getLevel();
		coins = storage.getCoins();
		currentPhotoId = storage.getCurrentPhotoId();
		deleteJokerIndices = split(storage.getRemoveJokerIndices());
		showJokerIndices = split(storage.getShowJokerIndices());
		generatedKeys = storage.getGeneratedKeys();
		deleteJokerBonusIndices = split(storage.getBonusRemoveJokerIndices());
		showJokerBonusIndices = split(storage.getBonusShowJokerIndices());
		generatedBonusKeys = storage.getBonusGeneratedKeys();
		bonusPuzzle = storage.getBonusPuzzle();
		solvedBonusDate = storage.getSolvedBonusDate();
	}

	private void store() {
		storage.updateCoins(coins);
		storage.updateCurrentPhotoId(currentPhotoId);
		storage.updateJokerIndices(join(deleteJokerIndices), join(showJokerIndices));
		// Null keys are written as empty text, so the column never receives null.
		storage.updateGeneratedKeys(generatedKeys == null ? "" : generatedKeys);
		storage.updateBonusJokerIndices(join(deleteJokerBonusIndices), join(showJokerBonusIndices));
		storage.updateBonusGeneratedKeys(generatedBonusKeys == null ? "" : generatedBonusKeys);
		storage.updateBonusPuzzle(bonusPuzzle);
		storage.updateSolvedBonusDate(solvedBonusDate);
	}

	public void serialize(Context context) {
		store();
		// MODE_PRIVATE replaces any earlier file, so each call writes the full JSON afresh;
		// failures are only logged.
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(FILENAME_STATE, Context.MODE_PRIVATE)))) {
			bw.write(new Gson().toJson(this));
		} catch (FileNotFoundException e) {
			GLog.e(tag, "", e);
		} catch (IOException e) {
			GLog.e(tag, "", e);
		}
	}
	public static GameState deserialize(Context context, GameStateStorage storage) {
		GameState gs = null;
		// A missing file raises FileNotFoundException, which is an IOException, so a first start
		// falls through to a new GameState.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(context.openFileInput(FILENAME_STATE)))) {
			StringBuilder sbResult = new StringBuilder();
			String sTmp;
			while ((sTmp = br.readLine()) != null) {
				sbResult.append(sTmp);
			}
			// Line breaks are dropped while reading, which JSON tolerates; Gson returns null for
			// empty input, and the check below handles that.
			gs = new Gson().fromJson(sbResult.toString(), GameState.class);
		} catch (IOException e) {
			GLog.e("GameState", "", e);
		}
		if (gs == null) gs = new GameState();
		// Storage columns always override the file, whether gs came from JSON or from the
		// fallback.
		gs.load(storage);
		return gs;
	}

	/**
	 * Grants 100 extra coins to a state that looks untouched, level 1 with exactly 400 coins,
	 * giving 500, and persists the result right away.
	 */
	public static GameState recoverFromOldEnglishVersion(Context context, GameStateStorage storage) {
		GameState gs = GameState.deserialize(context, storage);
		if (gs.level == 1 && gs.coins == START_COINS) {
			gs.coins = START_COINS + 100;
			gs.serialize(context);
		}
		return gs;
	}
}
